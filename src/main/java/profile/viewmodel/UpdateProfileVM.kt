/*
 * Drives a screen that creates or edits a profile. The init block takes the session, builds the
 * repositories and fills the label LiveData with translated strings for edit or add mode. It then
 * reads a per-region kids-check setting into pinRequired. updateChangeState compares the entered
 * name, avatar and kids flag against member, and requestSave turns that into a save or cancel
 * event. requestCreateProfile and requestEditProfile send an auth map and a request map to
 * profileRepository. On success they store the result through memberRepository and call
 * onComplete; on error they store a retry bundle and show a translated message.
 */
package profile.viewmodel

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.AppConfig
import app.config.ApaConfiguration
import app.config.ProfilesCheckKids
import app.config2.SessionRepository
import app.pelnodex.PinRepositoryImpl
import app.profile.ProfileProvider
import app.profile2.ProfileRepository
import app.profile2.ProfileRepositoryImp
import androidx.core.os.bundleOf
import app.userdata.User
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import pelnodex.remote.PinDataSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import profile.Member
import profile.Profile

/**
 * member must be non-null when isEditMode is true, because init dereferences it with !!. In add
 * mode it may be null and only acts as the baseline for change checks.
 */
class UpdateProfileVM(

    private var member: Member?,
    private var isEditMode: Boolean,
    internal var fragmentManager: FragmentManager
) : ViewModel() {

    lateinit var appContainer: SessionRepository
    lateinit var stringProvider: ApaConfiguration
    internal lateinit var profileRepository: ProfileRepository
    private lateinit var memberRepository: ProfileProvider
    internal lateinit var pinRepository: PinRepositoryImpl
    /**
     * Runs after a created or edited profile has been saved; it stays a no-op unless a caller
     * replaces it.
     */
    internal var onComplete: () -> Unit = DefaultCallback

    internal var userSession: User? = null
    /**
     * Index in the stored members list that an edit replaces; it is also put into the error
     * bundle.
     */
    internal var position: Int = 0

    internal var fragment: Fragment? = null

    /**
     * Starts as an empty bundle in init and is replaced on each request error.
     */
    internal var extras: Bundle? = null

    internal val pinRequired = MutableLiveData<Boolean>()
    internal var isKids: Boolean = false

    internal val isLoading = MutableLiveData<Boolean>()
    internal var hasPendingChange = false
    private var hasPendingUpload = false

    internal val showError = MutableLiveData<Boolean>()
    internal val errorMessage = MutableLiveData<String>()

    internal val editMode = MutableLiveData<Boolean>()

    // UI BINDABLES
    internal val titleText = MutableLiveData<String>()
    internal val nameLabel = MutableLiveData<String>()
    internal val avatarButtonLabel = MutableLiveData<String>()
    internal val kidsLabel = MutableLiveData<String>()
    internal val cancelLabel = MutableLiveData<String>()
    internal val confirmLabel = MutableLiveData<String>()
    internal val deleteLabel = MutableLiveData<String>()
    internal val name = MutableLiveData<String>()
    internal val avatar = MutableLiveData<String>()
    internal val hasChanges = MutableLiveData<Boolean>()
    private val isEnabled = MutableLiveData<Boolean>()
    internal var kidsEnabled = MutableLiveData<Boolean>()
    internal val showDelete = MutableLiveData<Boolean>()
    internal var selectedLabel: String? = null
    internal var hasPendingDelete: Boolean = false
    internal val showKidsSwitch = MutableLiveData<Boolean>()
    /**
     * Starts false; only the read-only saveEvents and cancelEvents views are meant for observers.
     */
    internal val saveEvent = MutableLiveData(false)
    internal val saveEvents: LiveData<Boolean> get() = saveEvent

    internal val cancelEvent = MutableLiveData(false)
    internal val cancelEvents: LiveData<Boolean> get() = cancelEvent

    init {
        // appContainer must be assigned before stringProvider, since every repository below is
        // built from its sdk context.
        val sessionRepository = SessionRepository.getInstance();
        this.userSession = sessionRepository.currentUser
        this.appContainer = sessionRepository


        this.stringProvider = appContainer.sdk
        this.profileRepository = ProfileRepositoryImp(stringProvider.context)
        this.memberRepository = ProfileProvider.getInstance(stringProvider.context)
        this.pinRepository = PinRepositoryImpl(PinDataSource(stringProvider.context))
        extras = bundleOf()
        editMode.value = isEditMode

        // Runs in viewModelScope, so it does not hold up init and is cancelled with the view
        // model.
        viewModelScope.launch {
            getPelnoDex()
        }

        if (isEditMode) {
            avatar.value = member!!.userImage ?: ""
            name.value = member!!.username ?: ""
            // The kids flag starts from the member, so an edit keeps it unless it is toggled.
            isKids = member!!.isKids ?: false
            // Seeding kidsEnabled from the member keeps the switch in step with isKids before any
            // toggle.
            kidsEnabled.value = isKids
            titleText.value = stringProvider.translate("updateProfile_access_title_label")
            nameLabel.value = stringProvider.translate("updateProfile_access_nameProfile_label")
            avatarButtonLabel.value =
                stringProvider.translate("updateProfile_access_option_button_avatarSelector")
            cancelLabel.value =
                stringProvider.translate("updateProfile_access_option_button_cancel")
            confirmLabel.value =
                stringProvider.translate("updateProfile_access_option_button_update")
            deleteLabel.value =
                stringProvider.translate("updateProfile_access_option_button_deleteProfile")
            // The admin profile holds the account and is not deleted; any other member can be.
            showDelete.value = !(member!!.admin ?: false)
            showKidsSwitch.value = (member?.admin ?: false) && userSession?.isAdmin == true
            // Shown only when the session user is an admin and the edited member is not the admin.
            showKidsSwitch.value = userSession?.isAdmin == true && !(member?.admin ?: false)

        } else {
            // Nothing has set avatar yet at this point in init, so in add mode the avatar load
            // always starts.
            if (avatar.value.isNullOrEmpty()) {
                viewModelScope.launch {
                    LoadAvatarCoroutine(this@UpdateProfileVM).execute()
                }
            }
            name.value = ""
            titleText.value = stringProvider.translate("addProfile_access_title_label")
            nameLabel.value = stringProvider.translate("addProfile_access_nameProfile_label")
            avatarButtonLabel.value =
                stringProvider.translate("addProfile_access_option_button_avatarSelector")
            cancelLabel.value = stringProvider.translate("addProfile_access_option_button_cancel")
            confirmLabel.value = stringProvider.translate("addProfile_access_option_button_save")
            showDelete.value = false
            showKidsSwitch.value = false
        }

        // The kids label uses the same key in both modes.
        kidsLabel.value = stringProvider.translate("addProfile_access_checkKids_label")


        val context = stringProvider.context
        val region = sessionRepository.country
        val sdkMetadata =  sessionRepository.sdk.getMetadata()
        val dataStore = AppConfig.getDataStore3(context)
        val metadataFlow = dataStore.metadataFlow
        // The SDK metadata is tried first. If it is empty, runBlocking blocks the calling thread
        // until the stored metadata flow emits its first value.
        var jsonConfig = sdkMetadata.profilesCheckKids ?: ""
        if (jsonConfig.isEmpty()) {
            jsonConfig = runBlocking { metadataFlow.first() }.profilesCheckKids ?: ""
        }
        val type = object : TypeToken<Map<String, ProfilesCheckKids>>() {}.type
        // Gson returns null for empty input, so "{}" makes an empty map instead.
        val jsonToParse = if (jsonConfig.isEmpty()) "{}" else jsonConfig
        val enableMap: Map<String, ProfilesCheckKids> = Gson().fromJson(jsonToParse, type)
        // A region missing from the map falls back to the "default" entry, or else to a
        // ProfilesCheckKids built with its default values.
        val countrySettings = enableMap[region] ?: enableMap.getOrDefault("default", ProfilesCheckKids())
        val isCheckKidsRequired = countrySettings.enable
        pinRequired.value = isCheckKidsRequired

    }

    /**
     * is_kids is always sent as "true" or "false". An empty avatar or name is left out, and create
     * passes false because it sends firstname in the auth map.
     */
    private fun buildRequestParams(includeFirstname: Boolean): Map<String, String> {
        val data = mutableMapOf<String, String>().apply {
            put("is_kids", isKids.toString())
            put("user_token", this@UpdateProfileVM.userSession?.userToken ?: "")
            if (!avatar.value.isNullOrEmpty()) put("user_image", avatar.value!!)
            if (!name.value.isNullOrEmpty() && includeFirstname) put("firstname", name.value!!)
        }
        return data
    }

    /**
     * A linked map keeps HKS and region first, with keys added by callers after them. A missing
     * session sends empty strings.
     */
    private fun buildAuthParams(): LinkedHashMap<String, String> {
        val authParams = linkedMapOf<String, String>().apply {
            put("HKS", userSession?.sessionStringValue ?: "")
            put("region", userSession?.region ?: "")
        }
        return authParams
    }

    private object DefaultCallback : () -> Unit {
        override fun invoke() = Unit // No-op seguro
    }

    /**
     * Edit mode reports a change when the avatar, name or kids flag differs from member. In add
     * mode, an empty name always gives false. A typed name "A" against a null member gives true,
     * because "A" differs from null.
     */
    fun updateChangeState() {
        val changed = if (isEditMode) {
            (avatar.value != member?.userImage || name.value != member?.username || member?.isKids != isKids)
        } else {
            if(!name.value.isNullOrEmpty()){
                (avatar.value != member?.userImage || name.value != member?.username)
            }else{
                false
            }
        }
        // On the main thread the value is set at once; from other threads postValue applies it
        // on the main thread later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hasChanges.value = changed
        } else {
            hasChanges.postValue(changed)
        }

    }

    /**
     * Exactly one of saveEvent or cancelEvent is raised per call, based on the freshly computed
     * hasChanges.
     */
    fun requestSave() {
        updateChangeState()
        if (hasChanges.value == true) {
            saveEvent.value = true
        } else {
            cancelEvent.value = true
        }
    }

    /**
     * Crea un nuevo perfil mediante llamada al repositorio de proflie.
     * Construye parametros de autenticacion y solicitud, ejecuta la llamada en background
     * y actualiza los datos tras exito
     */
    fun requestCreateProfile() {
        // Set before the launch so the screen shows loading at once; both callbacks clear it.
        isLoading.value = true
        viewModelScope.launch {
            // name must be non-null here. For create, firstname travels in the auth map, not the
            // request map.
            val authParams = buildAuthParams().apply { put("firstname", name.value!!) }
            val requestParams = buildRequestParams(includeFirstname = false)

            profileRepository.createProfile(
                authParams,
                requestParams,
                object : ProfileRepository.CreateProfileCallback {
                    override fun onSuccess(profile: Profile) {
                        // Copies the returned profile part of lastTouch into the session;
                        // userSession must be non-null.
                        profile.lastTouch?.profile?.let { edp ->
                            userSession!!.lastTouch?.profile = edp
                        }

                        // viewModelScope runs on the main dispatcher, so the LiveData writes and
                        // onComplete happen on the main thread.
                        viewModelScope.launch {
                            val updated = profile.data
                            // fails when the returned data holds no member
                            updated?.members?.firstOrNull()!!
                            // The returned data replaces the stored profile data as a whole.
                            memberRepository.saveProfileData(updated)
                            isLoading.value = false
                            onComplete()
                        }
                    }

                    override fun onError(message: String) {
                        isLoading.value = false
                        // The code names the request that failed, so the screen's retry repeats it.
                        extras =
                            bundleOf("code_error" to "error_create_profile", "arg_position" to position)
                        errorMessage.value = stringProvider.translate(message)
                        showError.value = true
                    }
                })
        }
    }

    /**
     * Edita un perfil existente.
     * Construye los parametros de autenticacion y solicitud, llama al servicio de
     * edicion en el background y actualiza el repositorio tras exito.
     *
     */
    fun requestEditProfile() {
        isLoading.value = true

        viewModelScope.launch {
            // gamification_id names the member to edit, or is empty when member has none.
            val authParams = buildAuthParams().apply {
                put("gamification_id", member?.gamificationId ?: "")
            }
            val requestParams = buildRequestParams(includeFirstname = true)

            profileRepository.updateProfile(
                authParams,
                requestParams,
                object : ProfileRepository.UpdateProfileCallback {
                    override fun onSuccess(updatedMember: Member) {
                        val edp = updatedMember.lastTouch?.profile
                        edp?.let { userSession!!.lastTouch?.profile = it }

                        viewModelScope.launch {
                            // Waits for the first stored value and throws if that value is null.
                            val stored = memberRepository.getCurrentProfileData().first()!!
                            val members = stored.members?.toMutableList()
                            // Position 2 in a list of 4 removes index 2 and inserts the updated
                            // member there, so the others keep their order. A position outside the
                            // list throws, and a null list is left as null.
                            members?.removeAt(position)
                            members?.add(position, updatedMember)
                            val updated = stored.copy(members = members)

                            // fails when the updated member carries no id
                            updatedMember.gamificationId!!
                            memberRepository.saveProfileData(updated)
                            isLoading.value = false
                            onComplete()
                        }
                    }

                    override fun onError(message: String) {
                        isLoading.value = false
                        // As for create, the code tells the retry which request to repeat, and
                        // position is carried along with it.
                        extras =
                            bundleOf("code_error" to "error_update_profile", "arg_position" to position)
                        errorMessage.value = stringProvider.translate(message)
                        showError.value = true
                    }
                })
        }
    }

}
