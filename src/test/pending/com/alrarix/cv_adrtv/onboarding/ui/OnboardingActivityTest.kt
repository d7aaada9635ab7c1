// Draft (not compiled): the from-start tests of J5 (sign up) and J29 (resume after login) that do
// not pass yet. They belong in src/test/java/com/alrarix/cv_adrtv/onboarding/ui/OnboardingActivityTest.kt
// and use its helpers (start, open, typeInto, click, tickTerms, started, has, frame).

    @Test
    fun signingUpRegistersTheAccountOnTheStandInAndGoesOn() = runEmptyComposeUiTest {
        val onboarding = start()
        click("landing_menu_option_button_register")
        typeInto("new@example.com")
        tickTerms("register_access_termsConditions_label")
        click("register_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { has(t("register_password_description_label")) }
        typeInto("Secret123")
        click("register_password_option_button_next")
        val next = started(onboarding)
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        assertEquals("new@example.com", SessionRepository.getInstance().currentUser?.email)
        // The stand-in now holds the account: it logs in with the chosen password.
        assertEquals("new@example.com", login(RuntimeEnvironment.getApplication(), "new@example.com", "Secret123").email)
    }

    /**
     * J29 begins at the activity a content card opens when an anonymous user marks it favourite
     * (ContentActionHandler, with the metadata's advertising config on), with the intent it builds:
     * after logging in and choosing a profile, the app opens the home with that content on top,
     * carrying the favourite to add.
     */
    @Test
    fun afterLoggingInTheIntendedFavouriteIsResumed() = runEmptyComposeUiTest {
        stub.ottMode(true)
        val context = RuntimeEnvironment.getApplication()
        prepareStart(context)
        val intent = Intent(context, OnboardingActivity::class.java)
            .putExtra("init_view", "login")
            .putExtra("extra_action_to_update", FlowToUpdateNav("1001", navType = 1))
        val onboarding = open(intent)
        typeInto("user@example.com")
        click("login_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { has(t("login_password_description_label")) }
        typeInto("password")
        click("login_access_option_button_next")
        val profiles = started(onboarding)
        assertEquals(ProfileActivity::class.java.name, profiles.component?.className)

        val profileScreen = Robolectric.buildActivity(ProfileActivity::class.java, profiles).setup().get()
        waitUntil(timeoutMillis = 15_000) { has("Test") }
        onNodeWithText("Test").performClick()
        val stack = mutableListOf<Intent>()
        waitUntil(timeoutMillis = 15_000) {
            frame()
            generateSequence { shadowOf(profileScreen).nextStartedActivity }.forEach { stack += it }
            stack.any { it.component?.className == ContentActivity::class.java.name }
        }
        val content = stack.last { it.component?.className == ContentActivity::class.java.name }
        assertEquals("1001", content.getStringExtra("extra_group_id"))
        assertEquals(FavoriteActionData(1, "1001"), content.getParcelableExtra<FavoriteActionData>("extra_action_favorite"))
    }
