/*
 * Keeps small key-value data in the app's private files directory in two stores, and reports the
 * storage permission state to native code. Text entries live in strikers/tmp.bin as joined
 * "(|key:value|)" records; each write rereads the whole file and rewrites it. Binary-string
 * entries live in a subfolder named after the package, as one Base64-encoded JSON object. Native
 * code reaches both stores through static wrappers that forward to the registered instance, so
 * initialize must run before them and release detaches it. Results from the permission dialog and
 * from the app settings screen update shared static flags and are passed back to native code
 * through runnables handed to the interface.
 */
package jp.co.pelvimex.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PermanentStorage
{
    /**
     * Implemented on the native side; these are called only from runnables passed to
     * runGLThreadFromPermanentStorage, carrying the value _isAvailable has when the runnable runs.
     */
    public static native void onRequestAvailableCallback(boolean status);
    public static native void onSettingCallback(boolean status);
    protected static final String PERMANENT_STORAGE_TAG = "PermanentStorage";
    /**
     * Both stores use the same name and differ only by directory: strikers/ for text,
     * strikers/<package path>/ for binary strings.
     */
    protected static final String FILE_NAME = "tmp.bin";
    /**
     * Text records are framed as ENTRY_START + key + KEY_SEPARATOR + value + ENTRY_END, e.g.
     * "(|b:2|)"; parsing assumes that the first "|)" after a record's start closes that record.
     */
    protected static final String ENTRY_START = "(|";
    protected static final String ENTRY_END = "|)";
    protected static final String KEY_SEPARATOR = ":";

    /**
     * The object the static wrappers forward to; it is null until initialize and again after
     * release, and then setters do nothing while getters return "" or false.
     */
    protected static PermanentStorage _instance = null;
    protected static PermanentStorageInterface _permanentStorageInterface = null;
    /**
     * Static and overwritten by every constructor call; the permission and settings calls cast it
     * to Activity, so it must be one.
     */
    protected static Context _context = null;
    protected static boolean _isAvailable = false;
    /**
     * Set when the permission is missing and the system reports that no rationale should be shown;
     * native code reads it through staticIsNeverAsk.
     */
    protected static boolean _isNeverAsk = false;
    /**
     * Used both for the permission dialog and for the settings screen launch, so both kinds of
     * result are matched by this one code.
     */
    public static final int PERMISSION_REQUEST_CODE = 40679789;

    /**
     * Resets both flags even when another instance is already registered, because the flags are
     * static and shared.
     */
    public PermanentStorage(Context context, PermanentStorageInterface permanentStorageInterface)
    {
        _context = context;
        _permanentStorageInterface = permanentStorageInterface;
        _isAvailable = false;
        _isNeverAsk = false;
    }

    /**
     * Only the first instance is registered; a later instance stays unregistered until release
     * clears _instance.
     */
    public void initialize()
    {
        if(_instance == null)
        {
            _instance = this;
        }

        // Available by default; only the permission check below can clear it.
        _isAvailable = true;

        // Below Android R the external write permission decides availability, while from R on
        // storage counts as available with no check. A denial with no rationale to show also sets
        // _isNeverAsk.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(_context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            _isAvailable = false;

            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity)_context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                _isNeverAsk = true;
            }
        }
    }

    /**
     * Shows the system dialog only when the permission is not yet granted; the outcome is handled
     * by onRequestPermissionsResult once the caller forwards the activity's result to it.
     */
    public void requestPermission()
    {
        if (ContextCompat.checkSelfPermission(_context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)_context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermanentStorage.PERMISSION_REQUEST_CODE);
        }
    }

    public void release()
    {
        _instance = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == PERMISSION_REQUEST_CODE)
        {
            // An empty grantResults, as from a cancelled request, leaves _isAvailable unchanged
            // and ends with _isNeverAsk false.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                _isAvailable = true;
            }

            _isNeverAsk = false;
            // A denial with no rationale is treated as the user declining future prompts, which
            // leaves the settings screen as the remaining route.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale((Activity)_context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                _isNeverAsk = true;
            }


            // The callback is posted through the interface instead of being called here, and it
            // reads _isAvailable at the time the runnable runs.
            _permanentStorageInterface.runGLThreadFromPermanentStorage(new Runnable() {
                @Override
                public void run() {
                    onRequestAvailableCallback(_isAvailable);
                }
            });
        }
    }

    /**
     * Handles the return from the settings screen opened by staticOpenSetting; the permission is
     * checked again directly because that screen supplies no grant result.
     */
    public void onActivityResult(int requestCode,int resultCode, Intent data)
    {
        switch(requestCode) {
            case PERMISSION_REQUEST_CODE:
                _isAvailable = true;
                if (ContextCompat.checkSelfPermission(_context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    _isAvailable = false;
                }

                _permanentStorageInterface.runGLThreadFromPermanentStorage(new Runnable() {
                    @Override
                    public void run() {
                        onSettingCallback(_isAvailable);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Each static entry point forwards to the registered instance; with no instance, setters are
     * ignored and getters return "" or false.
     */
    public static void staticSetStringForKey(String str, String key)
    {
        if(_instance != null)
        {
            _instance.setStringForKey(str, key);
        }
    }

    public static void staticRemove(String key)
    {
        if(_instance != null)
        {
            _instance.remove(key);
        }
    }

    public static void staticRemoveBinaryForKey(String key)
    {
        if(_instance != null)
        {
            _instance.removeBinaryForKey(key);
        }
    }

    public static String staticGetStringForKey(String key)
    {
        if(_instance != null) {
            return _instance.getStringForKey(key);
        }
        else
        {
            return "";
        }
    }

    public static void staticSetBinaryStringForKey(String str, String key)
    {
        Log.d(PERMANENT_STORAGE_TAG, " setBINARY!!!!!!");
        if(_instance != null) {
            _instance.setBinaryStringForKey(str, key);
        }
    }

    public static String staticGetBinaryStringForKey(String key)
    {
        if(_instance != null) {
            return _instance.getBinaryStringForKey(key);
        }
        else
        {
            return "";
        }
    }

    /**
     * Returns false rather than the flag whenever no instance is registered.
     */
    public static boolean staticIsAvailable()
    {
        return _instance != null ? _isAvailable : false;
    }

    public static boolean staticIsNeverAsk()
    {
        return _instance != null ? _isNeverAsk : false;
    }

    public static void staticRequestAvailable()
    {
        if(_instance != null)
        {
            _instance.requestPermission();
        }
    }

    /**
     * Uses _context directly, so it needs only a prior constructor call, not initialize. The
     * result comes back to onActivityResult under PERMISSION_REQUEST_CODE.
     */
    public static void staticOpenSetting()
    {
        Uri uri = Uri.fromParts("package", _context.getPackageName(), null);
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);

        ((Activity)_context).startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    /**
     * An empty key or an empty value is rejected with only a log entry, so an empty value can
     * never be stored; remove deletes an entry instead.
     */
    public void setStringForKey(String str, String key)
    {
        if(key.length() == 0)
        {
            Log.d(PERMANENT_STORAGE_TAG, " error: key.length is 0 !");
            return;
        }

        if(str.length() == 0)
        {
            Log.d(PERMANENT_STORAGE_TAG, " error: key.length is 0 !");
            return;
        }

        // Used only when the key is new; new records are put in front of the existing text.
        String key_str = ENTRY_START + key + KEY_SEPARATOR + str + ENTRY_END;

        String allString = _instance.getAllString();
        String write_text = "";

        String key_str_start = ENTRY_START + key + KEY_SEPARATOR;
        // An existing record is found by its "(|key:" prefix. Example: allString "(|a:1|)(|b:2|)"
        // with key b and value 9 gives index 7, end 12, str2 "(|b:2", cut 3, str3 "(|b:9" and str4
        // "|)", so the result is "(|a:1|)(|b:9|)".
        int index = allString.indexOf(key_str_start);

        if(-1 != index)
        {
            int end = allString.indexOf(ENTRY_END, index);
            String str1 = allString.substring(0, index);
            String str2 = allString.substring(index, end);
            int cut = str2.indexOf(KEY_SEPARATOR);
            // keep "(|key:" and replace only the stored value
            String str3 = str2.substring(0, cut + 1) + str;
            String str4 = allString.substring(end);

            write_text = str1 + str3 + str4;
        }
        else
        {
            write_text = key_str + allString;
        }

        // The directory is created on the first write; the file is then overwritten whole with
        // write_text.
        File filedir = new File(_context.getFilesDir() + "/strikers/");
        filedir.mkdirs();
        File file = new File(filedir, FILE_NAME);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter bw = new BufferedWriter(osw);

            bw.write(write_text);
            bw.flush();
            bw.close();
        }
        catch (Exception e) {
            Log.d(PERMANENT_STORAGE_TAG, "error");
        }

        Log.d(PERMANENT_STORAGE_TAG, "WRITE " + write_text);
    }


    /**
     * Reads the text file line by line and returns the first matching value; a missing or
     * unreadable file leaves the result as "".
     */
    public String getStringForKey(String key)
    {
        String str = "";

        File filedir = new File(_context.getFilesDir() + "/strikers/");
        File file = new File(filedir, FILE_NAME);

        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            String line;
            while((line = br.readLine()) != null)
            {
                String key_str = ENTRY_START + key + KEY_SEPARATOR;
                int index = line.indexOf(key_str);

                if(-1 != index)
                {
                    // Skips "(|" (2 characters), the key and ":" (1 character). For
                    // "(|a:1|)(|b:2|)" and key b, index 7 gives cut 11 and end 12, so the value is
                    // "2".
                    int cut = (index + key.length()) + 2 + 1;
                    int end = line.indexOf(ENTRY_END, cut);
                    str = line.substring(cut, end);

                    break;
                }
            }

            br.close();
            isr.close();
            fis.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str;
    }


    /**
     * Deletes the whole record, including its closing "|)", by rewriting the entire file; nothing
     * is written when the key is absent.
     */
    public void remove(String key)
    {
        String allString = _instance.getAllString();
        String key_str_start = ENTRY_START + key + KEY_SEPARATOR;

        int index = allString.indexOf(key_str_start);

        if(-1 != index)
        {
            Log.d(PERMANENT_STORAGE_TAG, "index" + index);
            int end = allString.indexOf(ENTRY_END, index);
            Log.d(PERMANENT_STORAGE_TAG, "end " + end);
            String str = allString.substring(index, end + 2);
            Log.d(PERMANENT_STORAGE_TAG, "str1 " + str);
            // replace drops every occurrence of this exact record text, not only the first one.
            String afterRemoveString = allString.replace(str, "");

            File file = new File(new File(_context.getFilesDir() + "/strikers/"), FILE_NAME);

            try {
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                BufferedWriter bw = new BufferedWriter(osw);

                bw.write(afterRemoveString);
                bw.flush();
                bw.close();
            }
            catch (Exception e) {
                Log.d(PERMANENT_STORAGE_TAG, "write error");
            }

            Log.d(PERMANENT_STORAGE_TAG, "remove " + afterRemoveString);
        }
        else
        {
            Log.d(PERMANENT_STORAGE_TAG, "remove no string");
        }
    }

    /**
     * Leaves the file untouched when the JSON could not be loaded, whether from no file or from
     * undecodable content; removing an absent key still rewrites the file.
     */
    public void removeBinaryForKey(String key){
        JSONObject jsonObject = getAllBinary();
        if(jsonObject == null){
            Log.d(PERMANENT_STORAGE_TAG, "remove error");
            return;
        }
        jsonObject.remove(key);
        try{
            // ファイルにbase64でエンコードしたものを保存する。
            File file = openFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(Base64.encode(jsonObject.toString().getBytes(), Base64.DEFAULT));
            fos.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        Log.d(PERMANENT_STORAGE_TAG, "remove key : " + key + "; after : " + jsonObject.toString());
    }

    /**
     * Joins the lines without their line breaks, so the setters and remove work on one continuous
     * string; returns "" when the file is missing.
     */
    public String getAllString()
    {
        String str = "";

        File filedir = new File(_context.getFilesDir() + "/strikers/");
        File file = new File(filedir, FILE_NAME);

        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            String line;
            while((line = br.readLine()) != null)
            {
                str += line;
            }

            br.close();
            isr.close();
            fis.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Merges into the existing JSON object, or into a new one if loading fails, and writes it back
     * Base64-encoded; a value for an existing key is replaced.
     */
    public void setBinaryStringForKey(String str, String key) {
        Log.d(PERMANENT_STORAGE_TAG, "setBinaryStringForKey!!!!!! key = " + key);
        try {
            JSONObject jsonObject = getAllBinary();
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                Log.d(PERMANENT_STORAGE_TAG, "setBinaryStringForKey-NEWJSON!!!!!!!");
            }
            File file = openFile();
            // Opening this stream truncates the file, so getAllBinary has to be called before this
            // line.
            FileOutputStream fos = new FileOutputStream(file);
            jsonObject.put(key, str);
            Log.d(PERMANENT_STORAGE_TAG, str);
            // ファイルにbase64でエンコードしたものを保存する。
            fos.write(Base64.encode(jsonObject.toString().getBytes(), Base64.DEFAULT));
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the keys to confirm the key is present before calling getString, so a missing key
     * yields "" instead of an exception.
     */
    public String getBinaryStringForKey(String key) {
        Log.d(PERMANENT_STORAGE_TAG, "getBinaryStringForKey!!!!!! key = " + key);
        try {
            JSONObject jsonObject = getAllBinary();
            // jsonがない場合は返すものがないので
            if (jsonObject == null) {
                return "";
            }
            // 同じキーがあるかを確認
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String tmkey = iterator.next();
                if (tmkey.equals(key)) {
                    return jsonObject.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    // private: Binary全部をJSONObject化する。
    private JSONObject getAllBinary() {
        // Stays null unless reading, Base64 decoding and JSON parsing all succeed, so callers get
        // null both for a missing file and for any of those failures.
        JSONObject jsonObject = null;
        try {
            File file = openFile();
            // まだ保存したものがない場合はnullを返す
            if (!file.exists()) {
                Log.d(PERMANENT_STORAGE_TAG, "getAllBinary NOFILE!!!");
                return null;
            }
            FileInputStream fis = new FileInputStream(file);
            // Sizes the buffer from available() and reads the file in a single call.
            byte[] base64 = new byte[fis.available()];
            fis.read(base64);
            fis.close();
            //デコードしている
            final String decode = new String(Base64.decode(base64, Base64.DEFAULT), "utf-8");
            jsonObject = new JSONObject(decode);
            Log.d(PERMANENT_STORAGE_TAG, decode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Dots in the package name become folders; for example, package a.b.c gives
     * <filesDir>/strikers/a/b/c/.
     */
    private String getBinaryDirPath(){
        String pkgName = _context.getPackageName().replace(".", "/");
        return _context.getFilesDir() + "/strikers/" + pkgName + "/";
    }

    // Binaryを保存するファイルのディレクトリを作成し、そのファイルを返す
    private File openFile(){
        File f = new File(getBinaryDirPath());
        f.mkdirs();
        return new File(f,FILE_NAME);
    }
}
