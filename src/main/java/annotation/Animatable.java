package annotation;

/**
 * 에니메이션을 지원하는 주석은 이것을 구현한다.
 */
public interface Animatable {
	/**
	 * 에니메이션 초기화
	 */
	public void onAnimationInit();
	/**
	 * 에니메이션 중지요청.
	 */
	public void onAnimationStop();
	/**
	 * @return 에니메이션중인 여부.	 
	 */
	public boolean isAnimating();
	/**
	 * @return 페이지번호.
	 */
	public int getPage();
	/**
	 * 에니메이션 정보를 변경시켜 애니메이션을 진행함.
	 * @return 애니메이션에 의한 주석 변경으로 인해 주석이 다시 그려져야 하는 경우 true 리턴.
	 */
	public boolean animate();
}
