/*
 * Hosts the app's navigation UI and decides which deploy profile to start with each time it is
 * created or handed a new intent. onCreate and onNewIntent both end in handleIntent, which tries
 * three sources in turn: a URI in the intent, then the profile cached by profileManager, then a
 * config file bundled in the app's assets. A RestrictionsReceiver is registered in onResume and
 * unregistered in onPause, and its callback relaunches this activity with REORDER_TO_FRONT, which
 * leads back into onNewIntent. Menu handlers open preference screens, export logs, open help, or
 * navigate to the profile search screen.
 */
package com.galsario.foxpass.installer

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.galsario.foxpass.installer.preference.PreferenceViewActivity
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.deploy.AppActionHandler
import app.deploy.DeployProfileParser
import app.deploy.MainViewModel
import app.deploy.PollVerifyTask
import app.deploy.ProfileTask
import app.deploy.RestrictionsReceiver
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import settings.AppSettings
import ui.ActivityMainBinding
import callback.ActivityResultCallback
import util.TextUtil
import java.io.IOException

class MainActivity : AppCompatActivity() {
    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger(MainActivity::class.java)
    }

    lateinit var binding: ActivityMainBinding
    lateinit var navController: NavController

    lateinit var appConfiguration: AppBarConfiguration

    lateinit var viewModel: MainViewModel

    /**
     * Receives every result from resultLauncher; while it is null, those results are dropped.
     */
    @JvmField
    var settingsHelper: ActivityResultCallback? = null

    /**
     * Replaced with a new instance on every onResume, so onPause always unregisters the receiver
     * from the latest resume.
     */
    lateinit var networkReceiver: RestrictionsReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.trace("")

        // Keeps a second copy of this activity from stacking on a task it does not start. Because
        // finish() is called inside onCreate, Android skips onResume and onPause, so the lateinit
        // fields that are never set here are not touched.
        if (!isTaskRoot) {
            finish()

            return
        }
        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container)!!
        navController = NavHostFragment.findNavController(navHostFragment)

        val topLevelDestinationIds = HashSet<Int>().apply {
            add(navController.graph.findStartDestination().id)
        }
        appConfiguration = AppBarConfiguration(topLevelDestinationIds)
        setupActionBarWithNavController(navController, appConfiguration)

        // This is always false on a fresh activity instance; ViewModelProvider hands back the same
        // MainViewModel across configuration changes.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        }

        // Must be registered during onCreate, before the activity is started, or the launcher
        // cannot be used.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            settingsHelper?.onActivityResult(it)
        }

        viewModel.signInEvent.observe(this) {
            // Null values posted to signInEvent are ignored; only a non-null value starts a
            // ProfileTask.
            if (it != null) {
                viewModel.execute(ProfileTask(viewModel, it, AppActionHandler(0, this), 3))
            }
        }
        handleIntent(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        logger.trace("")

        // The relaunch intent carries no data, so the handleIntent it triggers takes the
        // cached-profile branch.
        networkReceiver = RestrictionsReceiver(this, getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager)
        networkReceiver.setOnAppRestrictionCallback {
            Intent(this, MainActivity::class.java).apply {
                `package` = BuildConfig.APPLICATION_ID
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }.also {
                startActivity(it)
            }
        }
        networkReceiver.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.trace("")
    }

    override fun onPause() {
        super.onPause()
        logger.trace("")

        networkReceiver.unregister()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val preferences = AppSettings(applicationContext).preferences
        val isEnableDevelopment = preferences.getBoolean("KEY_ENABLE_DEVELOPMENT", false)
        val isEnableExperimental = preferences.getBoolean("KEY_ENABLE_EXPERIMENTAL", false)
        // The settings item is shown when either preference is true; both default to false, so it
        // stays hidden until one is set.
        val isEnableConfig = isEnableDevelopment or isEnableExperimental
        menu.findItem(R.id.action_settings).isVisible = isEnableConfig
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_about -> {
                logger.trace("About")
                val intent = Intent(this, PreferenceViewActivity::class.java)
                // Stops this activity from receiving onUserLeaveHint when the preference screen
                // opens. The "tag" extra is the only difference from the settings launch below.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("tag", "about")
                startActivity(intent)
                true
            }

            R.id.action_settings -> {
                logger.trace("Settings")
                val intent = Intent(this, PreferenceViewActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                startActivity(intent)
                true
            }

            R.id.action_contact_us -> {
                logger.trace("ContactUs")
                // Any exception from the export is reported to the user as a toast instead of
                // crashing the menu handler.
                try {
                    viewModel.exportLog(this)
                } catch (e: Exception) {
                    logger.warn("Failed to export log - {}", e.message)
                    Toast.makeText(this, getString(R.string.error_export_log, e.message), Toast.LENGTH_LONG)
                            .show()
                }
                true
            }

            R.id.action_help -> {
                logger.trace("HelpCenter")
                try {
                    viewModel.openHelpPage()
                } catch (e: Exception) {
                    logger.warn("Failed to launch help page - {}", e.message)
                    Toast.makeText(this, getString(R.string.error_launch_help_page, e.message), Toast.LENGTH_LONG)
                            .show()
                }
                true
            }

            R.id.action_search -> {
                logger.trace("Search")
                navController.navigate(R.id.DeployProfileFragment)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later calls to getIntent see this one rather than the
        // launch intent.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onSupportNavigateUp(): Boolean {
        // At the start destination navigateUp returns false, because it is the only top-level id,
        // so the call falls back to the default up handling.
        return findNavController(R.id.nav_host_fragment_container).navigateUp(appConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * Order matters: an intent URI always wins over the cache, and the assets file is read only
     * when the cache is invalid.
     */
    fun handleIntent(intent: Intent?) {
        val authentication = viewModel.loginUrlBuilder
        val logger = MainViewModel.logger
        val profileManager = viewModel.profileManager

        if (intent != null && intent.data != null) {
            logger.trace("handle url intent")
            intent.data?.let {
                logger.trace("uri:<{}>", it)
                val profileParser = DeployProfileParser(it)
                val info = profileParser.deployProfile
                DeployProfileInfo.sLogger.trace("mInfo:{}", info)
                // An empty login or API URL leaves the previously stored value in place instead of
                // clearing it.
                if (TextUtil.isEmpty(info.loginUrl).not()) {
                    // Save the url from the caller
                    val loginUrl = info.loginUrl
                    authentication.baseUrl = loginUrl
                }
                if (TextUtil.isEmpty(info.apiUrl).not()) {
                    // Save the url from the caller
                    val apiUrl = info.apiUrl
                    profileManager.saveApiUrl(apiUrl)
                }
                // The raw URI is passed along with the parsed profile, even when neither URL was
                // usable.
                viewModel.execute(ProfileTask(viewModel, it, info))
            }
        } else {
            // take cache
            logger.trace("handle cached company info")
            val info = profileManager.loadProfile()
            if (info.isValid) {
                logger.trace("cache info:{}", info)

                val loginUrl = info.loginUrl
                // Unlike the URI branch, both URLs are written without an emptiness check, since
                // the cached profile already passed isValid.
                authentication.baseUrl = loginUrl
                profileManager.saveApiUrl(info.apiUrl)

                // postValue delivers the profile to observers on the main thread later, not within
                // this call.
                viewModel.profileInfo.postValue(info)
            } else {
                // No config from explicit url, nor cache, try to load from assets if it has one
                val configAssetsName = viewModel.getApplication<Application>().getString(R.string.config_assets_name)
                try {
                    viewModel.getApplication<Application>().assets.open(configAssetsName)
                            .use {
                                logger.trace("stream:<{}>", it)

                                val profileParser = DeployProfileParser(it)
                                val info = profileParser.deployProfile
                                DeployProfileInfo.sLogger.trace("mInfo:{}", info)
                                // An invalid asset profile is skipped without logging, leaving no
                                // profile loaded.
                                if (info.isValid) {
                                    MainViewModel.logger.info("Load assets config <{}>", info)
                                    viewModel.execute(PollVerifyTask(viewModel, info))
                                    // Starts one background run of DeployLoadAssetsConfigWork next
                                    // to the verify task.
                                    WorkManager.getInstance(applicationContext)
                                            .enqueue(OneTimeWorkRequest.from(DeployLoadAssetsConfigWork::class.java))
                                }
                            }
                } catch (e: IOException) {
                    MainViewModel.logger.warn("Failed to load asset config - {}", e.message)
                }
            }
        }
    }

    /**
     * Set in onCreate before handleIntent runs; reading it on an instance that finished early in
     * onCreate throws.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
}
