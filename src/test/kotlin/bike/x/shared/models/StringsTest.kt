/*
 * Checks that Strings properties return the Android string resource whose name matches the key.
 * setUp stores the test Application in ApplicationHolder before any Strings property is read.
 */
package bike.x.shared.models

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.splendo.kaluga.base.ApplicationHolder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StringsTest {

    private lateinit var application: Application

    @Before
    fun setUp() {
        application = ApplicationProvider.getApplicationContext()
        ApplicationHolder.application = application
    }

    /**
     * Finds the resource id by name in the app's package. An unknown name gives id 0, and
     * getString then throws Resources.NotFoundException.
     */
    private fun resource(name: String): String =
        application.getString(application.resources.getIdentifier(name, "string", application.packageName))

    @Test
    fun aCamelCaseKeyReadsItsSnakeCaseResource() {
        assertEquals(resource("dialog_button_ok"), Strings.dialogButtonOk)
        // The keys keep their spellings as they stand; only the case style changes between the
        // property and the resource.
        assertEquals(resource("faq_ride_not_strating_title"), Strings.faqRideNotStratingTitle)
        assertEquals(resource("bike_type_speed_padelic"), Strings.bikeTypeSpeedPadelic)
    }

    @Test
    fun aSnakeCaseKeyReadsItsResource() {
        assertEquals(resource("account_title_text"), Strings.accountTitleText)
        assertEquals(resource("logout_dialog_button_ok"), Strings.logoutDialogButtonOk)
    }
}
