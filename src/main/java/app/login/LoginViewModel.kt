/*
 * Manages the signed-in user for the login screen, backed by the login repository. Both public
 * login overloads build a server request and pass it to one private pipeline. That pipeline
 * validates the response, builds and stores a User, records the user number for crash reports and
 * preferences, registers the user for push messages and reports the app installation. Failures
 * that the view must react to go out on two subjects before the pipeline errors. Logout deletes
 * the device on the server first, then the local login, then the push registration.
 */
package app.login

import com.belnovex.android.BelnoVexManager
import com.belnovex.android.NetworkUtility
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin
import com.quavolio.ebook.fourth.api.request.ReqSetVersionUpdate
import com.quavolio.ebook.fourth.api.response.ResAppInstallation
import com.quavolio.ebook.fourth.api.response.ResBaseObject
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo

import app.constants.AppConstants
import app.core.http.ApiRequest
import app.core.http.RequestExecutor
import app.core.http.RequestFactory
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.device.manage.DeviceManager
import app.network.request.ApiErrors
import app.note.viewmodel.DataChangeEvent
import app.note.viewmodel.ModelAwareViewModel
import app.preference.PreferenceManager2
import common.ext.recordException
import app.util2.CommonUtil
import app.util2.DeviceInfo2
import app.util2.StoragePaths

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/*
	뷰에서 사용하기 위한 뷰모델
 */
class LoginViewModel : ModelAwareViewModel<User>() {

	/**
	 * Emits the whole response when the device check fails with code -103, just before the login
	 * Single errors.
	 */
	var deviceCheck : PublishSubject<ResEbookAppLogin> = PublishSubject.create()
	/**
	 * Emits the server result code when the login response is not successful, just before the
	 * login Single errors.
	 */
	var idCheck : PublishSubject<Int> = PublishSubject.create()

	/**
	 * Loads the stored login rows at construction so that loginedUser works before any model
	 * change arrives.
	 */
	init {
		resetData(DataRepositories.login.all())
	}

	/**
	 * The first filter throws on a failed login. The second throws if Kepub_Info or its isSuccess
	 * is null, or if isSuccess is false. singleOrError then makes the Single fail unless exactly
	 * one response gets through. It yields Pair(stored, userChanged).
	 */
	private fun login(observer: Observable<ResEbookAppLogin>) : Single<Pair<Boolean, Boolean>> {
		return observer.filter {
			if(!it.success) {
				idCheck.onNext(it.resultCode)
				throw Exception(it.message)
			}
			true
		}.filter {
			if(!(it.Kepub_Info!!.isSuccess ?: throw NullPointerException())) {
				if(it.Kepub_Info?.resultCode == -103) {
					deviceCheck.onNext(it)
				}
				val m = CommonUtil.getAuthErrorMessage(it.Kepub_Info?.resultCode ?: 0)
				throw Exception(m)
			} else {
				true
			}
		}.map {
			// Missing text fields become "", missing numbers become 0, and use_Yn falls back to
			// "N", so the stored User never holds null for these fields.
			User().apply {
				userId = it.user_Id
				userNo = it.user_No
				auth_Token = it.auth_Token
				user_Nm = it.user_Nm ?: ""
				user_Lvl_Code = it.user_Lvl_Code ?: ""
				user_Lvl_Nm = it.user_Lvl_Nm ?: ""
				user_Sex = it.user_Sex ?: ""
				user_Age = it.user_Age ?: 0
				user_Age_Group = it.user_Age_Group ?: 0
				user_Addr_Code = it.user_Addr_Code ?: ""
				user_Addr_Nm = it.user_Addr_Nm ?: ""
				last_Ord_Dts = it.ord_Info?.last_Ord_Dts ?: ""
				goods_Nm = it.bookClub_Info?.goods_Nm ?: ""
				bookClub_Str_Dts = it.bookClub_Info?.bookClub_Str_Dts ?: ""
				bookClub_End_Dts = it.bookClub_Info?.bookClub_End_Dts ?: ""
				use_Yn = it.bookClub_Info?.use_Yn ?: "N"
			}
		}.map { user ->
			val result = DataRepositories.login.loginUser(user)
			if(result) {
				val prevUserNo =PreferenceManager2.getInt("KEY_LAST_LOGIN_USER_NO", -1)
				// -1 means no earlier login was recorded, so it never counts as a user change.
				// With 7 stored and 9 logging in, the result is true.
				val prevUserWrong = if(prevUserNo == -1) {
					false
				} else {
					prevUserNo!=user.userNo
				}
				FirebaseCrashlytics.getInstance().setUserId(user.userId)
				FirebaseCrashlytics.getInstance().setCustomKey("KEY_LOGIN_USER_NO", user.userNo)
				// This overwrites the previous number only after the comparison above, so the next
				// login compares against this user.
				PreferenceManager2.setInt("KEY_LAST_LOGIN_USER_NO", user.userNo)
				pushLogin(user)
				setAppInstallation(user)
				Pair(result, prevUserWrong)
			} else {
				FirebaseCrashlytics.getInstance().log("model insert user fail userNo = ${user.userNo} deviceId = ${DeviceInfo2.deviceId}")
				FirebaseCrashlytics.getInstance().recordException()
				// If the local insert fails, the Single errors even though the server accepted the
				// login.
				throw ApiErrors.noLoginUser
			}
		}.singleOrError()
	}

	//	로그인 사용자의 앱 버전 업데이트를 서버에 알림
	fun appVersionUpdate() {
		// Does nothing when nobody is logged in. A non-200 result code becomes an error, and the
		// error callback ignores it.
		loginedUser()?.let { user ->
			Observable.just(user.userNo).observeOn(Schedulers.io())
				.map {
					ReqSetVersionUpdate().apply { setUserNo(it) }
				}.flatMap { request ->
					RequestExecutor.request<ReqSetVersionUpdate, ResBaseObject>(request)
				}.filter {
					if (it.resultCode != 200) {
						throw ApiErrors.responseMessage(it.resultMessage ?: "", it.resultCode)
					} else {
						true
					}
				}.subscribe({
					// The stored app version changes only after the server confirms with code 200.
					PreferenceManager2.setString(AppConstants.KEY_APP_VERSION, "3.1.49")
				}, {

				})
		}
	}

	fun loginedUser(): User? {
		// The first row of the data reset from the login repository, or null when there is none.
		return data?.firstOrNull()
	}

	fun login(authToken: String) : Single<Pair<Boolean, Boolean>> {
		val observe = Observable.just(authToken).map {
			ReqEbookAppLogin()
		}.flatMap {
			// A token login sends an empty request body and puts the token in a Bearer
			// Authorization header.
			RequestExecutor.request<ReqEbookAppLogin, ResEbookAppLogin>(it, mutableMapOf("Authorization" to "Bearer $authToken"))
		}
		return login(observe)
	}

	fun login(id: CharArray, password: CharArray): Single<Pair<Boolean, Boolean>> {
		val observe = Observable.just(Pair(id, password)).map {
			ReqEbookAppLogin(it.first, it.second)
		}.flatMap {
			RequestExecutor.request<ReqEbookAppLogin, ResEbookAppLogin>(it, mutableMapOf())
		}
		return login(observe)
	}

	fun logout(): Single<Boolean> {
		val realmDevice = DataRepositories.deivce.select(DeviceInfo2.deviceId)?.let {
			// Detaches the device row from Realm so deviceDelete can use it outside the Realm
			// instance.
			RealmRepo.realm()?.copyFromRealm(it)
		}
		return realmDevice?.let { device ->
			val user = DataRepositories.login.loginedUser()
			// If no local device is found, or the Realm instance is null, the chain falls through
			// to the error branch below.
			DeviceManager.Companion().deviceDelete(user?.userNo, user?.userId, device).map {
				var result: Boolean = false
				// pushLogout runs only when the local logout returns true. Otherwise the mapper
				// yields false.
				if (DataRepositories.login.logout() == true) {
					pushLogout()
					result = true
				}
				result
			}
		}?:Observable.just(false).filter {
			// The filter throws on its single item, so the Single errors with this message.
			throw Exception("local device not exist")
		}.singleOrError()
	}

	/**
	 * Called for the kinds listed in observeType. It reloads the login rows and then tells
	 * observers that the data changed.
	 */
	override fun modelChanged(modelChange: ChangeKind) {
		resetData(DataRepositories.login.all())
		dataChange.onNext(DataChangeEvent.dataChanged)
	}

	override fun observeType(): List<ChangeKind> {
		return listOf(ChangeKind.user)
	}

	fun clearPrevUserInfo() {
		// A missing preference leaves userNo null, and it is then replaced by -1.
		var userNo = PreferenceManager2.getInt("KEY_LAST_LOGIN_USER_NO")
		userNo = userNo ?: -1
		DataRepositories.purchase.deleteAll(userNo)
		DataRepositories.deivce.removePrevUserDevice(userNo)
		DataRepositories.shelf.deleteShelf(null)
		DataRepositories.sycnInfo.deleteAll()
		DataRepositories.category.deleteAll()
		DataRepositories.annotation.deleteAll()
		// The file deletion runs on the IO dispatcher without being awaited, so this method
		// returns before the book, config and removable-card folders are gone.
		CoroutineScope(Dispatchers.IO).launch {
			val bookDir = File(StoragePaths.bookBasePath)
			if (bookDir.exists()) {
				bookDir.deleteRecursively()
			}
			val configDir = File(StoragePaths.configBasePath)
			if (configDir.exists()) {
				configDir.deleteRecursively()
			}

			val sdBookBasePath = StoragePaths.removalSdcardBookPath
			sdBookBasePath?.let {
				val sdBookDir = File(it)
				if (sdBookDir.exists()) {
					sdBookDir.deleteRecursively()
				}
			}
		}
	}

	override fun finalize() {
		super.finalize()
		// Stops any subscriptions still held in the dispose bag when the object is finalized.
		disposeBag.dispose()
	}

	fun pushLogin(user: User) {
        // If the push manager instance is null, no push registration happens.
        val belnoVex = BelnoVexManager.getInstance(BravoApp.instance)
        belnoVex?.run {
            //아이디추가
            setIdentity(user.userId, object : NetworkUtility.ObjectListener {
                override fun onComplete(tag: String?, statusCode: String?, returnObj: JSONObject?) {
                    CommonUtil.belnoVexResultLogOnComplete("setIdentity", tag, statusCode, returnObj)
                    // The flag is set only when setIdentity completes, not when it fails.
                    PreferenceManager2.setBoolean("KEY_FINGER_PUSH_INIT", true)
                }

                override fun onError(tag: String?, statusCode: String?) {
                    CommonUtil.belnoVexResultLogOnError("setIdentity", tag, statusCode)
                }
            })

            // The tag is four comma-joined fields. For example, "X", 20, "Gold" and "F" give
            // "X,20,Gold,F", and empty fields give ",0,,".
            val key = user.user_Addr_Nm + "," + user.user_Age_Group + "," + user.user_Lvl_Nm + "," + user.user_Sex

            setTag(key, object : NetworkUtility.ObjectListener {
                override fun onComplete(tag: String?, statusCode: String?, returnObj: JSONObject?) {
                    CommonUtil.belnoVexResultLogOnComplete("setTag", tag, statusCode, returnObj)
                }

                override fun onError(tag: String?, statusCode: String?) {
                    CommonUtil.belnoVexResultLogOnError("setTag", tag, statusCode)
                }
            })
        }
    }

	fun pushLogout() {
		val belnoVex = BelnoVexManager.getInstance(BravoApp.instance)
		belnoVex?.run {
			// Removes the push identity and all tags. Each result is only logged.
			removeIdentity(object : NetworkUtility.ObjectListener {
				override fun onComplete(tag: String?, statusCode: String?, returnObj: JSONObject?) {
					CommonUtil.belnoVexResultLogOnComplete("removeIdentity", tag, statusCode, returnObj)
				}

				override fun onError(tag: String?, statusCode: String?) {
					CommonUtil.belnoVexResultLogOnError("removeIdentity", tag, statusCode)
				}
			})

			removeAllTag(object : NetworkUtility.ObjectListener {
				override fun onComplete(tag: String?, statusCode: String?, returnObj: JSONObject?) {
					CommonUtil.belnoVexResultLogOnComplete("removeAllTag", tag, statusCode, returnObj)
				}

				override fun onError(tag: String?, statusCode: String?) {
					CommonUtil.belnoVexResultLogOnError("removeAllTag", tag, statusCode)
				}
			})
		}
	}

	fun setAppInstallation(user: User) {
		val apppid = "APP_PID_PLACEHOLDER"
		val appver = "3.1.49"
		// Sends a GET with the user number, the app id and the fixed version as query parameters.
		// Both the result and any error are ignored.
		RequestExecutor.requestXmlObject(RequestFactory.defaultRequest("https://api.bookstore.example/MobileAPI3/Member.svc/SetAppInstallation",
			"?memno=${user.userNo}&apppid=${apppid}&appver=${appver}",
				ApiRequest.HttpMethod.get, null, null), ResAppInstallation::class.java).subscribe({

		}, {

		})
	}
}
