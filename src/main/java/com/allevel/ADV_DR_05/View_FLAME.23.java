package com.allevel.ADV_DR_05;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback,Runnable {

    private static Context context_BK;
    public static String g_s_name;

    public static SCR_ENGINE scr;

    //////------------ZIP関連

    /**
     * The ZIP buffer.
     */
    static byte[] ZIP_buffer;
    private static String ZIP_LIST;
    private static String ZIP_F_LIST;

    private static String CODE_NAME;

    private static void load_string(String fname) {
        g_s_name = fname;
        // Names containing "ssc" are passed through the filter before decoding. All other names
        // are decoded as plain Shift_JIS.
        if (fname.indexOf("ssc") != -1)
            load_string_c(fname);
        else {
            Log_e("RES_name:" + fname);
            byte[] buffer = null;
            Resources r = context_BK.getResources();
            try {
                InputStream st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(fname));
                buffer = new byte[st.available()];
                st.read(buffer);
                st.close();
            } catch (Exception e) {
            }

            // The old script is dropped before System.gc(), so it can be reclaimed before the new
            // string is built.
            scr.g_script = "";
            System.gc();
            try {
                scr.g_script = new String(buffer, "SJIS");
            } catch (Exception e) {
            }
        }
    }

    private static byte[] load_byte(String fname) {
        Log_e("RES_name:" + fname);
        byte[] buffer = null;
        Resources r = context_BK.getResources();
        try {
            InputStream st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(fname));
            buffer = new byte[st.available()];
            st.read(buffer);
            st.close();
        } catch (Exception e) {
        }
        return buffer;
    }

    private static void load_string_c(String fname) {
        Log_e("RES_name(C):" + fname);
        g_s_name = fname;
        byte[] buffer = null;
        Resources r = context_BK.getResources();
        try {
            InputStream st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(fname));
            buffer = new byte[st.available()];
            st.read(buffer);
            st.close();
        } catch (Exception e) {
        }
        // filter seed: low byte of the data length
        int k = buffer.length & 0xFF;
        int len = buffer.length;
        // The whole script is filtered in one call, so the seed comes from the total length: a
        // 1000-byte file gives 1000 & 0xFF = 232.
        DecodeFilter(buffer, len, k);
        scr.g_script = "";
        System.gc();
        try {
            scr.g_script = new String(buffer, "SJIS");
        } catch (Exception e) {
        }
    }


    private void RES_LOAD() {
        return;
    }

    //------------ZIP関連

    /**
     * 存在チェック
     *
     * @return true, if successful
     */
    private static boolean Chk_ZIP_data(String res_name, String file_name, int file_loc) {
        boolean result = false;
        // An archive is listed only once: its name is recorded in ZIP_F_LIST after the first scan.
        // Both lists must be non-null before the first call.
        if (ZIP_F_LIST.indexOf(res_name) == -1) {
            Get_ZIP_List(res_name, file_loc);
        }
        // ZIP_LIST holds the names from every archive scanned so far, and the check is a substring
        // match. A name that appears in any listed archive, or is part of a longer name there,
        // counts as found.
        if (ZIP_LIST.indexOf(file_name) != -1) {
            Log_e("ZIP file found at LIST:" + file_name);
            result = true;
        }
        return result;
    }

    /**
     * @param file_name the file_name
     * @param prefs_no  the prefs_no
     */
    private static boolean Get_ZIP_List(String file_name, int prefs_no) {
        Log_e("RES_file:" + file_name);
        boolean result = false;

        Resources r = context_BK.getResources();
        ZipInputStream zipIn = null;
        InputStream st = null;
        ZipEntry entry = null;
        try {
            st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(file_name));
            zipIn = new ZipInputStream(st);
        } catch (Exception e) {
            Log_e("解凍エラー");
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e0) {
                }
            }
            result = false;
        }
        if (zipIn != null) {
            ZIP_F_LIST = ZIP_F_LIST.concat(" :[File]: " + file_name);
            try {
                // Only the entry names are gathered, not their data. Directories are skipped, so
                // only names at the archive root are listed.
                while ((entry = zipIn.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        Log_e("Chk_ZIP_data: " + entry.getName() + ": DIR found :Do not SUPPORT the non-root");
                        zipIn.closeEntry();
                        continue;
                    }
                    // Each name is appended with a " : " separator, and earlier names are never
                    // removed.
                    ZIP_LIST = ZIP_LIST.concat(" : " + entry.getName());
                    zipIn.closeEntry();
                }
                zipIn.close();
            } catch (IOException e) {
                Log_e("解凍エラー");
                if (zipIn != null) {
                    try {
                        zipIn.close();
                    } catch (IOException e0) {
                    }
                }
                result = false;
            }
        }
        ZIP_F_LIST = ZIP_F_LIST.concat(" :[File]: " + file_name);
        Log_e("ZIP_LIST: " + ZIP_LIST);
        return result;
    }

    /**
     * ZIP    byte[] 扱い
     *
     * @param res_name  the res_name
     * @param file_name the file_name
     * @return the byte[]
     */
    private static byte[] Load_ZIP_data(String res_name, String file_name, int loc) {
        byte[] buffer;
        InputStream st;

        Log_e("RES_file:" + res_name + " name:" + file_name);
        // If no entry matches, the caller gets this 1-byte array. It gets null only after an I/O
        // error.
        buffer = new byte[1];

        Resources r = context_BK.getResources();
        st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(res_name));
        Log_e("ZIP open:" + file_name);
        ZipInputStream zipIn = new ZipInputStream(st);
        ZipEntry entry = null;
        try {
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    Log_e("DIR:" + entry.getName());
                    zipIn.closeEntry();
                    continue;
                }
                if (entry.getName().equals(file_name)) {
                    Log_e("FILE_HIT:" + entry.getName() + " SIZE:" + entry.getSize());
                    // The array is sized from the size stored in the entry header. Chunks are
                    // copied in at offset p, one after another.
                    buffer = new byte[(int) entry.getSize()];
                    int len = 0;
                    int p = 0;
                    while (true) {
                        // ZIP_buffer is static scratch shared by every ZIP reader. It must be
                        // allocated before these calls, and they must not run at the same time.
                        len = zipIn.read(ZIP_buffer);
                        if (len == -1)
                            break;
                        // 展開ファイルの出力
                        System.arraycopy(ZIP_buffer, 0, buffer, p, len);
                        p += len;
                    }
                    zipIn.closeEntry();
                    break;
                }
                zipIn.closeEntry();
            }
            zipIn.close();
        } catch (IOException e) {
            Log_e("解凍エラー");
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e0) {
                }
            }
            buffer = null;
        }
        return buffer;
    }

    /**
     * @param res_name      the res_name
     * @param file_name     the file_name
     * @param check_replace the output file name
     * @return true, unless an I/O error occurred
     */
    private static boolean Load_ZIP_data_LF(String res_name, String file_name, String check_replace, int loc) {
        InputStream st;
        Log_e("RES_file:" + res_name + " name:" + file_name);

        Resources r = context_BK.getResources();
        st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(res_name));

        ZipInputStream zipIn = new ZipInputStream(st);
        ZipEntry entry = null;
        try {
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    Log_e("DIR:" + entry.getName());
                    zipIn.closeEntry();
                    continue;
                }
                if (entry.getName().equals(file_name)) {
                    Log_e("FILE_HIT:" + entry.getName() + " SIZE:" + entry.getSize());
                    // 展開ファイル出力ストリーム
                    FileOutputStream fs = context_BK.openFileOutput(check_replace, Context.MODE_PRIVATE);
                    // バッファストリームに変換
                    BufferedOutputStream out = new BufferedOutputStream(fs);
                    int len = 0;
                    while (true) {
                        len = zipIn.read(ZIP_buffer);
                        if (len == -1)
                            break;
                        // 展開ファイルの出力
                        out.write(ZIP_buffer, 0, len);
                    }
                    zipIn.closeEntry();
                    out.close();
                    zipIn.close();
                    // The method stops at the first matching entry, so later duplicate names are
                    // never extracted.
                    return true;
                }
                zipIn.closeEntry();
            }
            zipIn.close();
            // The result is true even when no entry matched. Only an IOException gives false.
            return true;
        } catch (IOException e) {
            Log_e("解凍エラー:" + e);
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e0) {
                }
            }
            return false;
        }
    }

    private static boolean Load_ZIP_data_c_LF(String res_name, String file_name, String check_replace, int loc) {
        InputStream st;
        Log_e("RES_file:" + res_name + " name:" + file_name);

        Resources r = context_BK.getResources();
        st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(res_name));

        ZipInputStream zipIn = new ZipInputStream(st);
        ZipEntry entry = null;
        try {
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    Log_e("DIR:" + entry.getName());
                    zipIn.closeEntry();
                    continue;
                }
                if (entry.getName().equals(file_name)) {
                    Log_e("FILE_HIT:" + entry.getName() + " SIZE:" + entry.getSize());
                    // 展開ファイル出力ストリーム
                    FileOutputStream fs = context_BK.openFileOutput(check_replace, Context.MODE_PRIVATE);
                    // バッファストリームに変換
                    BufferedOutputStream out = new BufferedOutputStream(fs);
                    int len = 0;

                    // filter seed: low byte of the entry size, carried across chunks
                    int k = (int) (entry.getSize()) & 0xFF;
                    while (true) {
                        len = zipIn.read(ZIP_buffer);
                        if (len == -1)
                            break;
                        // 展開ファイルの出力
                        k = DecodeFilter(ZIP_buffer, len, k);
                        out.write(ZIP_buffer, 0, len);
                    }
                    zipIn.closeEntry();
                    out.close();
                    zipIn.close();
                    return true;
                }
                zipIn.closeEntry();
            }
            zipIn.close();
            return true;
        } catch (IOException e) {
            Log_e("解凍エラー:" + e);
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e0) {
                }
            }
            return false;
        }
    }

    /**
     * @return the version code
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // If the package lookup fails, the result is 0.
        int  versionCode = 0;
        try {
            PackageInfo packageInfo;
            packageInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void Clear_Status() {
        Log_e("Clear_Status");
        // Each CODE_NAME has its own preferences file, so only that title's system state is wiped.
        SharedPreferences pref = context_BK.getSharedPreferences("ADV_SYSTEM_" + CODE_NAME, Context.MODE_PRIVATE);
        // ADV_SYSTEM初期化
        pref.edit().clear().commit();
        return;
    }


}

/* End of File: View_FLAME.java */
