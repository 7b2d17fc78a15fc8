/*
 * Shows one guest's header (name, email or mobile, photo or initial-letter tile) above a list of
 * their check-in records. The data arrives in one of two ways: when the intent's "source" extra is
 * "home", the guest slug is read and the record is fetched from the server with the session token;
 * otherwise a serialized results object passed under "MODEL" is shown directly. Both paths build a
 * CheckInAdapter over checkInList, hide the progress bar and fill the header views. initViews and
 * the view lookups must run before either path, since both read the token, base URL and views.
 */
package com.solvitec.ofis.guestManagement.invitedHistory

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.solvitec.ofis.MyAppThemeInstance
import com.solvitec.ofis.R
import com.solvitec.ofis.RestClient
import com.solvitec.ofis.checkins.CheckInAdapter
import com.solvitec.ofis.checkins.CheckInLogsModel
import com.solvitec.ofis.helper.CheckScreenSize
import com.solvitec.ofis.helper.Constant
import com.solvitec.ofis.invitedGuest.InvitedGuestModel.results
import com.solvitec.ofis.sharedPrefreces.UserSession

import java.util.Locale

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InviteHistoryActivity : AppCompatActivity() {

    private var isLightThemeEnabled: Boolean = false
    private lateinit var progressBar: ProgressBar
    private lateinit var constant: Constant
    private lateinit var tv_no_info_txt: TextView
    private lateinit var invitedHistoryAdapter: CheckInAdapter
    /**
     * Starts empty; the fetch path replaces it only when the server returns a non-empty list.
     */
    private var checkInList: ArrayList<CheckInLogsModel> = ArrayList()
    private lateinit var invitedGuestHistory: results
    private lateinit var recyclerView: RecyclerView
    private lateinit var tv_name: TextView
    private lateinit var tv_email: TextView
    private lateinit var iv_guest: ImageView
    private lateinit var toolbar: Toolbar
    /**
     * Set only on the "home" path and used to build the request URL.
     */
    private var userSlug = ""
    private var source = ""
    /**
     * Filled by initViews as "Token " plus the stored key.
     */
    private var token = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only "normal" size screens are locked to portrait; other size classes keep rotating.
        if (CheckScreenSize.getSizeName(this) == "normal") {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // checking for light theme
        val myAppTheme = MyAppThemeInstance(this)
        isLightThemeEnabled = myAppTheme.isLightThemeEnabled
        // setTheme has to run before setContentView so the inflated views pick up the chosen
        // theme.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme)
            // The condition is strictly above 23, so API 23 itself takes the fixed status-bar
            // colour branch rather than the light status-bar flag.
            if (Build.VERSION.SDK_INT > 23) {
                val decorView = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.statusBarColor = resources.getColor(R.color.colorStatusBarColorBelowMarshmallow)
            }
        } else {
            setTheme(R.style.ActivityDarkTheme)
        }

        setContentView(R.layout.activity_invite_history)

        // Must precede getInviteHistory, which reads constant and token.
        initViews()
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = "Invite History"

        if (isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        }

        toolbar.setNavigationOnClickListener { finish() }
        recyclerView = findViewById(R.id.recyclerView)
        progressBar = findViewById(R.id.progressBar)
        tv_no_info_txt = findViewById(R.id.tv_no_info_txt)
        tv_name = findViewById(R.id.tv_guest_name)
        tv_email = findViewById(R.id.tv_guest_email)
        iv_guest = findViewById(R.id.iv_guest)
        recyclerView.layoutManager = LinearLayoutManager(this)

        if (intent != null) {
            // The cast to String? followed by toString() turns a missing extra into the text
            // "null", which is not "home", so setData runs.
            source = (intent.getStringExtra("source") as String?).toString()

            if (source == "home") {
                userSlug = intent.getStringExtra("guest_slug").toString()
                getInviteHistory()
            } else {
                setData()
            }
        } else {
            setData()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the photo to the view's background outline, giving the image that outline's
            // shape.
            iv_guest.clipToOutline = true
        }

    }

    private fun initViews() {
        constant = Constant(this)
        // Also copies the instance's base URL into the shared static field.
        Constant.baseURL = constant.baseURL
        val userSession = UserSession(this)
        val user = userSession.userDetails
        val key = user["key"]
        // With a stored key of "abc123" the header value becomes "Token abc123".
        token = "Token $key"
    }

    private fun setData() {
        // The !! and the cast throw unless "MODEL" holds a results object with a non-null check-in
        // list.
        val results = intent.getSerializableExtra("MODEL") as results
        checkInList = results.checkInArrayList!!
        invitedHistoryAdapter = CheckInAdapter(checkInList)
        progressBar.visibility = View.GONE
        recyclerView.adapter = invitedHistoryAdapter
        tv_name.text = results.name
        // Only an empty-string email falls back to the mobile number.
        if (results.email == "") {
            tv_email.text = results.mobile
        } else {
            tv_email.text = results.email
        }

        val photoUrl = results.photo
        val color = if (isLightThemeEnabled) {
            ContextCompat.getColor(this, R.color.imageBackgroundColor)
        } else {
            ContextCompat.getColor(this, R.color.imageDarkBackgroundColor)
        }


        // With no photo URL, a rectangle tile shows the upper-cased first letter of the name on a
        // theme-dependent background, e.g. "maria" gives "M"; substring(0, 1) needs a non-empty
        // name.
        if (photoUrl == null) {
            val drawable = TextDrawable.builder()
                .beginConfig()
                .textColor(ContextCompat.getColor(this, R.color.txtColor))
                .fontSize(80)
                .endConfig()
                .buildRect(results.name!!.substring(0, 1).uppercase(Locale.getDefault()), color)

            iv_guest.setImageDrawable(drawable)
        } else {
            Glide.with(this)
                .load(photoUrl)
                .into(iv_guest)
        }
    }

    private fun getInviteHistory() {
        // A base URL ending in a slash and slug "ab12" give "<baseURL>guests/ab12/".
        val url = "${constant.baseURL}guests/$userSlug/"

        val apiService = RestClient.getInstance().apiService()
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so views can be updated directly inside them.
        apiService.getInvitedGuests(url, token).enqueue(object : Callback<results> {
            override fun onResponse(call: Call<results>, response: Response<results>) {
                if (response.isSuccessful) {
                    invitedGuestHistory = response.body()!!

                    // An empty server list leaves the current list in place, so the adapter is
                    // still built over an empty list.
                    if (invitedGuestHistory.checkInArrayList!!.isNotEmpty()) {
                        checkInList = invitedGuestHistory.checkInArrayList!!
                    }

                    invitedHistoryAdapter = CheckInAdapter(checkInList)
                    progressBar.visibility = View.GONE
                    recyclerView.adapter = invitedHistoryAdapter
                    // Runs after the adapter is set, and it relies on invitedGuestHistory having
                    // just been assigned.
                    setGuestData()
                } else {
                    // The error body is expected to be JSON with a "detail" field; a missing body,
                    // unparsable JSON or a missing key is caught and only logged, so no toast is
                    // shown.
                    try {
                        progressBar.visibility = View.GONE
                        val error = response.errorBody()
                        val data = error!!.string()
                        val errorObject = JSONObject(data)
                        Toast.makeText(this@InviteHistoryActivity, "" + errorObject.getString("detail"), Toast.LENGTH_SHORT).show()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Any failure, network (IO) or not, hides the progress bar.
            override fun onFailure(call: Call<results>, t: Throwable) {
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Repeats setData's header logic, but for the record returned by the server.
     */
    private fun setGuestData() {
        tv_name.text = invitedGuestHistory.name
        if (invitedGuestHistory.email == "") {
            tv_email.text = invitedGuestHistory.mobile
        } else {
            tv_email.text = invitedGuestHistory.email
        }

        val photoUrl = invitedGuestHistory.photo

        val color = if (isLightThemeEnabled) {
            ContextCompat.getColor(this, R.color.imageBackgroundColor)
        } else {
            ContextCompat.getColor(this, R.color.imageDarkBackgroundColor)
        }


        if (photoUrl == null) {
            val drawable = TextDrawable.builder()
                .beginConfig()
                .textColor(ContextCompat.getColor(this, R.color.txtColor))
                .fontSize(80)
                .endConfig()
                .buildRect(invitedGuestHistory.name!!.substring(0, 1).uppercase(Locale.getDefault()), color)

            iv_guest.setImageDrawable(drawable)
        } else {
            Glide.with(this)
                .load(photoUrl)
                .into(iv_guest)
        }
    }
}
