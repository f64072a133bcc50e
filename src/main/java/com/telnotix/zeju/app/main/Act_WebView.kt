/*
 * Shows a web page in a WebView, taking its URL and an optional header title from the launching
 * Intent, and steps back through the page history before closing. processLogic sets up the WebView
 * and attaches two inner clients. The chrome client turns JavaScript alert, confirm and prompt
 * into native dialogs, fills in the title and reveals the content at full progress. The view
 * client decides which links load inside the WebView. A page's file-upload request is stored in
 * the shared callback field, then passes through openAlbum, a possible storage permission request,
 * openFile's system chooser and onActivityResult, which returns the chosen Uri or null and clears
 * the field; the denied-permission path and onActivityResult both dereference callback with !!, so
 * it must be set before they run.
 */
package com.telnotix.zeju.app.main

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.classic.common.MultipleStatusView
import com.telnotix.zeju.R
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.utils.StatusBarUtil

import kotlin.text.contains

/**
 * webView
 */
class Act_WebView : Act_Base() {


    /**
     * Pending upload callback from onShowFileChooser; set back to null once a value, or null, has
     * been delivered to it.
     */
    private var callback: ValueCallback<Array<Uri>>? = null
    /**
     * Title passed in the Intent; when it is null or empty, onReceivedTitle shows the page's own
     * title instead.
     */
    private var mTitle: String? = null
    override fun loadViewLayout(): Int {
        return R.layout.act_webview
    }

    override fun setListener() {
        findViewById<View>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // History comes first: after following two links, the first two taps go back and
                // the third closes the activity.
                if (findViewById<WebView>(R.id.t_content) != null && findViewById<WebView>(
                        R.id.t_content
                    ).canGoBack()
                ) {
                    findViewById<WebView>(R.id.t_content).goBack()
                } else {
                    finish()
                }
            }
        })

        findViewById<View>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }


    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_empty2))
        val webView = findViewById<WebView>(R.id.t_content)

        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccess = false
        webSettings.loadsImagesAutomatically = true
        webSettings.allowContentAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        // The check is strictly greater, so TEXT_AUTOSIZING applies only above API 19 and older
        // devices keep the default layout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        // Also strictly greater, so this mode applies from API 22 upward and API 21 keeps the
        // default mixed-content handling.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webSettings.blockNetworkImage = false



        // Both clients are attached before loadUrl, so the first page load already goes through
        // them.
        findViewById<WebView>(R.id.t_content).webChromeClient = MyWebChromeClient()
        findViewById<WebView>(R.id.t_content).webViewClient = MyWebViewClient()

        findViewById<WebView>(R.id.t_content).loadUrl(intent.getStringExtra("url"))
        mTitle = intent.getStringExtra("title")
        // The header shows the Intent title at once; if it is empty, it stays blank until the page
        // reports a title.
        findViewById<TextView>(R.id.t_title).text = mTitle
    }


    inner class MyWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A page title replaces the header only when no title was passed in.
            if (TextUtils.isEmpty(mTitle)) {
                findViewById<TextView>(R.id.t_title).text = title
            }
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Only a progress value of exactly 100 switches the status view to the content;
            // earlier values leave it as it is.
            if (newProgress == 100) {
                findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showContent()
            }
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            Log.e("DSF", "onJsAlert=" + url + "..." + message + "..." + result)
            // The dialog does not block, and result.cancel() below releases the page's alert() at
            // once; returning true stops WebView from showing its own dialog.
            AlertDialog.Builder(this@Act_WebView).setMessage(message)
                .setPositiveButton(R.string.sure, null).setCancelable(true).show()

            if (result != null) {
                result.cancel()
            }
            return true
        }

        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Each way out answers result once: Cancel and a back or outside dismissal cancel it,
            // so confirm() returns false, and OK confirms it, so it returns true.
            AlertDialog.Builder(this@Act_WebView)
                .setMessage(message)
                .setNegativeButton(R.string.cancel) { _, _ -> result?.cancel() }
                .setPositiveButton(R.string.sure,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            result?.confirm()
                        }
                    })
                .setOnCancelListener { result?.cancel() }
                .setCancelable(true)
                .show()

            return true
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            // The field starts with the page's defaultValue; OK sends the edited text back to
            // prompt(), while Cancel or a dismissal makes prompt() return null.
            val input = EditText(this@Act_WebView)
            input.setText(defaultValue)
            AlertDialog.Builder(this@Act_WebView)
                .setMessage(message)
                .setView(input)
                .setNegativeButton(R.string.cancel) { _, _ -> result?.cancel() }
                .setPositiveButton(R.string.sure,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            result?.confirm(input.text.toString())
                        }
                    })
                .setOnCancelListener { result?.cancel() }
                .setCancelable(true)
                .show()

            return true
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning true means the activity now owns filePathCallback and must answer it later
            // through onRequestPermissionsResult or onActivityResult.
            callback = filePathCallback
            openAlbum()
            return true
        }
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            // Runs after each page finishes loading and limits every img to the container width,
            // with height auto keeping the aspect ratio.
            view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()")
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Strings that match WEB_URL stay in the WebView. Others with a colon, such as
            // "tel:123", go to ACTION_VIEW; if starting that fails, returning false lets the
            // WebView try the URL itself. Strings with no colon are dropped.
            if (Patterns.WEB_URL.matcher(url).matches()) {
                return false
            } else {
                if (url.contains(":")) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        return true
                    } catch (e: java.lang.Exception) {
                        return false
                    }
                } else {
                    return true
                }
            }
        }
    }

    private fun openAlbum() {
        // Request code 1 is the only one used here, and onRequestPermissionsResult does not check
        // requestCode.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        } else {
            openFile()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty result array, as from an interrupted request, returns early and leaves callback
        // unanswered.
        if (grantResults.size == 0) return
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // On denial the page's upload is answered with null first, so the page is not left
            // waiting while the dialog is open.
            callback!!.onReceiveValue(null)
            callback = null
            val shouldShowRequestPermissionRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

            // Shows the rationale text when the system says one should be shown, and the plain
            // hint otherwise; the settings button opens this app's details page.
            AlertDialog.Builder(this)
                .setMessage(if (shouldShowRequestPermissionRationale) R.string.permission_storage_use_hint else R.string.permission_storage_hint)
                .setNegativeButton(R.string.ignore, null)
                .setPositiveButton(
                    R.string.permission_setting,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.setData(Uri.parse("package:" + packageName))
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                    })
                .setCancelable(false)
                .show()
        } else {
            openFile()
        }
    }

    private fun openFile() {
        // Accepts any MIME type, limited to openable content; onActivityResult reads a single Uri
        // from getData.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(Intent.createChooser(intent, "File Browser"), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent, as when the chooser is backed out of, gives null; otherwise the one Uri
        // is wrapped in a one-element array.
        if (data == null) {
            callback!!.onReceiveValue(null)
        } else {
            val uri = data.getData()
            callback!!.onReceiveValue(arrayOf(uri))
        }
        callback = null
    }

    override fun onBackPressed() {
        // Same order as the back button: WebView history first, then finish.
        if (findViewById<WebView>(R.id.t_content) != null && findViewById<WebView>(R.id.t_content).canGoBack()) {
            findViewById<WebView>(R.id.t_content).goBack()
        } else {
            finish()
        }
    }
}
