package app.util3;

// Allows an object reference to be passed which will contain some kind of value on update
public class Holder<E1> {
	public Holder(){}
	public Holder(E1 value){
		this.value = value;
	}
	/**
	 * Public and mutable; it stays null unless given to the constructor.
	 */
	public E1 value;
}
