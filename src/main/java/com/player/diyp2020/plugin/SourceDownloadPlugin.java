/*
 * Downloads a program list from a user-given URL, splits it into one text file per category in a
 * local directory, and hands that directory to other code through invoke("telecast"). The URL and
 * two flags are kept in Storage under storageKey keys. A download starts either from onAppInit,
 * when auto-update is on, or from the dialog's positive button. HttpUtils.get then calls
 * onResponse, which passes the trimmed text to parseSourceResult. The fields downloading and url
 * are shared along this path: url must be set before the request, because parseSourceResult builds
 * its default file name from it and stores it once writing succeeds.
 */
package com.player.diyp2020.plugin;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import c.e.b.d_2;

import com.elrevik.android.andy.diy.Dany;
import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.Utils;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.http.HttpCallback;
import com.elrevik.android.andy.diy.http.HttpUtils;
import com.player.activity.PlayerActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import setting.MySettings;

public class SourceDownloadPlugin extends AbsSpecialPlugin implements
        DialogInterface.OnClickListener, HttpCallback, View.OnClickListener {
    public static final String PLUGIN_NAME = "Shw.SourceDownload";
    /**
     * 本地节目源文件夹，用于保存下载的节目源<br/>
     * 返回值：File（目录），未启用时为null
     */
    public static final String METHOD_CUSTOM_TELECAST = "telecast";
    /**
     * 远程节目源地址
     */
    private static final String CONFIG_KEY_SOURCE = "url";
    /**
     * 启动时是否加载下载的节目源
     */
    private static final String CONFIG_KEY_ACTIVE = "active";
    private static final String CONFIG_KEY_SOURCE_AUTO_DOWNLOAD = "auto_download";
    /**
     * 启动时是否自动更新远程节目源的默认值
     */
    private static final boolean DEFAULT_AUTO_DOWNLOAD = false;
    private static final String SOURCE_MANAGER = "节目下载";
    /**
     * Set to true before each request and cleared in onResponse. While it is true, onAppInit
     * starts no request and the menu item shows a toast instead of the dialog.
     */
    private boolean downloading;
    /**
     * URL of the request in progress. parseSourceResult reads it, and it is saved to Storage only
     * after a successful parse.
     */
    private String url;

    @Override
    public void onAppInit(Application app) {
        super.onAppInit(app);
        if (isMainProcess(app) && !downloading) {
            boolean auto = Storage.getBoolean(storageKey(CONFIG_KEY_SOURCE_AUTO_DOWNLOAD), DEFAULT_AUTO_DOWNLOAD);
            if (auto) {
                // The stored URL is saved only after a successful parse and is reset to "" by the
                // clear button. An empty value fails checkUrl, so no request is sent.
                url = Storage.getString(storageKey(CONFIG_KEY_SOURCE), "");
                if (checkUrl(url)) {
                    downloading = true;
                    HttpUtils.get(SOURCE_MANAGER, url, this);
                }
            }
        }
    }

    @Override
    public Menu createMenu() {
        Menu menu = new Menu(PARENT_MENU_NAME);
        menu.addItem(SOURCE_MANAGER);
        return menu;
    }

    @Override
    public boolean createMenu(Menu child) {
        return false;
    }

    @Override
    public void displayChild(ViewHolder holder, Menu menu, int subIndex) {
    }

    @Override
    public boolean onChildClicked(Menu menu, int subIndex) {
        // Only the SOURCE_MANAGER child of PARENT_MENU_NAME is handled here. Any other click
        // returns false.
        if (PARENT_MENU_NAME.equals(menu.name) && SOURCE_MANAGER.equals(menu.getChildName(subIndex))) {
            PlayerActivity activity = getTarget();
            if (activity == null || activity.isFinishing()) {
                return false;
            }

            if (downloading) {
                forceToast("节目列表正在下载中，请稍后...");
                return true;
            }
            int dp5 = Utils.dp2px(5);
            int dp15 = Utils.dp2px(15);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(dp15, dp15, dp15, dp15);
            EditText editText = new EditText(activity);
            layout.addView(editText, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The fixed id lets download() find this field through dialog.findViewById.
            editText.setId(android.R.id.edit);
            // Prefers the URL saved by a past successful download and falls back to the plugin
            // config value.
            String url = Storage.getString(storageKey(CONFIG_KEY_SOURCE), "");
            if (url.isEmpty()) {
                editText.setText(getConfig(CONFIG_KEY_SOURCE, ""));
            } else {
                editText.setText(url);
            }
            editText.setHint("节目地址（网络）");

            // ColorStateList uses the first state set that matches: focused text is blue and
            // unfocused text is black.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_focused},
                    new int[]{-android.R.attr.state_focused},
            };
            int[] colors = new int[]{
                    Color.BLUE,
                    Color.BLACK
            };
            ColorStateList colorList = new ColorStateList(states, colors);
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setOnClickListener(this);
            LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkBoxParams.gravity = Gravity.END;
            checkBoxParams.setMargins(dp5, dp5, dp5, dp5);
            // The ids android.R.id.checkbox and android.R.id.custom tell the two boxes apart in
            // onClick(View). Each click is written to Storage at once, whichever dialog button is
            // pressed later.
            checkBox.setId(android.R.id.checkbox);
            boolean checked = Storage.getBoolean(storageKey(CONFIG_KEY_SOURCE_AUTO_DOWNLOAD), DEFAULT_AUTO_DOWNLOAD);
            checkBox.setChecked(checked);
            checkBox.setText("启动时自动更新");

            CheckBox enableBox = new CheckBox(activity);
            enableBox.setOnClickListener(this);
            enableBox.setId(android.R.id.custom);
            // Loading at startup defaults to true, matching the default used in invoke.
            enableBox.setChecked(Storage.getBoolean(storageKey(CONFIG_KEY_ACTIVE), true));
            enableBox.setText("启动时加载节目");

            checkBox.setTextColor(colorList);
            enableBox.setTextColor(colorList);
            layout.addView(enableBox, checkBoxParams);
            layout.addView(checkBox, checkBoxParams);

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("下载节目到本地")
                    .setView(layout)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton("下载", this)
                    .setNeutralButton("清除(慎重)", this)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // AlertDialog.getButton returns the buttons only after show(), so the colors are set
            // here.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.RED);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.DKGRAY);
            return true;
        }
        return false;
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button has a null listener and never reaches this method. The neutral
        // button clears the saved URL and the downloaded files.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            download((Dialog) dialog);
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            Storage.putString(storageKey(CONFIG_KEY_SOURCE), "");
            File dir = getDownloadDir();
            // listFiles returns null when the directory does not exist. Deleting stops at the
            // first file that cannot be deleted, and the toast below is shown either way.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.delete()) {
                        break;
                    }
                }
            }
            forceToast("已经删除下载的文件和网址");
        }
    }

    private void download(Dialog dialog) {
        EditText editText = dialog.findViewById(android.R.id.edit);
        // The typed URL is trimmed before checking. A valid URL also replaces the url field used
        // by parseSourceResult.
        String url = editText.getText().toString().trim();
        if (checkUrl(url)) {
            downloading = true;
            this.url = url;
            HttpUtils.get(SOURCE_MANAGER, url, this);
        } else {
            forceToast("下载地址错误");
            // Shows the dialog again after a bad URL so the user can correct the text; posted so
            // it comes after the dismiss that the button click queues.
            handler.post(dialog::show);
        }
    }

    private boolean checkUrl(String url) {
        return url != null && url.startsWith("http");
    }

    @Override
    protected boolean isToastEnable() {
        return true;
    }

    @Override
    public void onResponse(Object tag, String result) {
        // A null or empty body counts as a failure. In both branches downloading is cleared only
        // after the result has been handled.
        if (SOURCE_MANAGER.equals(tag)) {
            if (TextUtils.isEmpty(result)) {
                forceToast("下载节目列表失败");
                downloading = false;
            } else {
                parseSourceResult(result.trim());
                downloading = false;
            }
        }
    }

    /**
     * 启用时返回下载目录；否则返回null
     */
    @Override
    public Object invoke(String method, Object... args) {
        // When loading at startup is off, null is returned, so callers get no directory. Otherwise
        // the directory is returned even if it does not exist yet.
        if (METHOD_CUSTOM_TELECAST.equals(method)) {
            boolean active = Storage.getBoolean(storageKey(CONFIG_KEY_ACTIVE), true);
            if (!active) {
                return null;
            }
            return getDownloadDir();
        }
        return super.invoke(method, args);
    }

    private File getDownloadDir() {
        // Uses the app's external files subdirectory "telecast" when external storage is mounted,
        // and otherwise the same name under the internal files directory.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                context.getExternalFilesDir(METHOD_CUSTOM_TELECAST) :
                new File(context.getFilesDir(), METHOD_CUSTOM_TELECAST);
    }

    private void parseSourceResult(String result) {
        boolean debug = Dany.isToastEnable();
        BufferedWriter bw = null;
        try {
            int start = url.lastIndexOf("/");
            int end = url.lastIndexOf(".");
            if (end < start) {
                end = url.length();
            }
            String fName = url.substring(start + 1, end);

            // 取得保存目录，不存在时创建
            Object obj = invoke(METHOD_CUSTOM_TELECAST);
            // When invoke returns null because loading is off, the path in d_2.c_4 is used
            // instead.
            File dir = obj instanceof File ? (File) obj : new File(d_2.c_4);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    forceToast("目录创建失败，请检查相关权限");
                    return;
                }
            }
            // 分类行格式：分类名,#genre#[,地址]；其余行写入当前分类文件
            String[] split = result.split("\\s+");
            File save = null;
            for (String s : split) {
                if (debug) {
                    System.err.println(s);
                }
                String[] fields = s.split(",");
                if (fields.length < 2) {
                    continue;
                }
                if ("#genre#".equals(fields[1])) {
                    if (bw != null) {
                        bw.close();
                    }
                    // #genre#，换新文件分类保存
                    if (fields.length > 2) {
                        String address = fields[2];
                        String settingsAddress = MySettings.get().a();
                        // 设置中尚无地址时，保存为默认
                        if (!TextUtils.isEmpty(address) &&
                                !settingsAddress.startsWith("http://") && !settingsAddress.startsWith("https://")
                                && address.startsWith("http")) {
                            MySettings.get().d(address);
                        }
                    }
                    String saveName = fields[0];
                    // fileInDir throws for a category name that resolves outside dir, such as
                    // "../x". The IOException ends parsing through the catch block below.
                    save = fileInDir(dir, saveName + ".txt");
                    if (save.exists()) {
                        save.delete();
                    }
                    save.createNewFile();
                    bw = new BufferedWriter(new FileWriter(save));
                } else {
                    // Entries that come before any genre line go to a file named after the URL.
                    // FileWriter without append truncates that file if it already exists.
                    if (save == null) {
                        save = fileInDir(dir, fName + ".txt");
                        bw = new BufferedWriter(new FileWriter(save));
                    }
                    bw.write(s);
                    // Each entry is written on its own line ending in CRLF.
                    bw.write("\r\n");
                }
            }
            if (bw != null) {
                bw.close();
            }
            forceToast("节目列表下载完成，下次启动生效");
            // The URL is saved only after every file has been written. On IOException it is not
            // saved, and a writer left open is closed.
            Storage.putString(storageKey(CONFIG_KEY_SOURCE), url);
        } catch (IOException e) {
            if (debug) {
                e.printStackTrace();
            }
            try {
                if (bw != null) bw.close();
            } catch (IOException ignored) {
            }
            forceToast("节目列表解析失败");
        }
    }

    /**
     * Compares canonical paths to reject names that escape dir through "..", separators or links.
     * The trailing separator in the prefix stops a sibling such as ".../telecast2" from matching
     * ".../telecast". The separator is not added again when the base already ends with one, as a
     * root path does.
     */
    private static File fileInDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == android.R.id.checkbox) {
            CheckBox box = (CheckBox) v;
            Storage.putBoolean(storageKey(CONFIG_KEY_SOURCE_AUTO_DOWNLOAD), box.isChecked());
        } else if (id == android.R.id.custom) {
            CheckBox box = (CheckBox) v;
            Storage.putBoolean(storageKey(CONFIG_KEY_ACTIVE), box.isChecked());
        }
    }
}
