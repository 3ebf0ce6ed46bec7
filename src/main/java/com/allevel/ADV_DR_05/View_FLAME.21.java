package com.allevel.ADV_DR_05;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback , Runnable {

    public static SCR_ENGINE scr;

    private static int Auto_f;
    private static int MA_F;
    private static int Np_md, Np_nm;
    private static int SL_W_flag;
    static int Debug;
    static int dbg_opt;
    private static int SYS_mode;

    private static float HF_CON_SCL = 1.0f;

    public Bitmap back_bg;
    private static Bitmap[] image = new Bitmap[144];
    private static String[] i_str;
    private static long[] i_tm = new long[144];
    private static int[] i_Func;
    private static int[] c_img_f;
    private static int[][][] c_i_bank, c_i_pos;

    private static int[] char_f;
    private static int[] char_m;
    private static int[] char_tp;
    private static int[][] char_in;
    private static int[][] char_x, char_y;
    private static int[][] char_sy;
    private static int[][] char_p;

    private static int[] b_img_f;
    private static int[] b_i_bank;

    private static int Sheet_no;
    private static int Sheet_x, Sheet_y;

    private static int Stat_nm, Stat_nm_bk;

    private static int Bk_f, Bk_a;
    private static int Bk_no, Bk_n_no;
    private static int Bk_x, Bk_y;
    private static int Bk_p0, Bk_p1;

    private static int[][] Soft_key_menu;
    private static int[] Soft_key_menu_nm;
    static int[] soft_k;


    private int id_num;

    private int[][] spr_s_t;
    private int[] spr_s_t_n;
    private short[] spr_f;
    private byte[] spr_a;
    private int[] spr_pt;
    private int[] spr_x, spr_y;
    private int[][] spr_pr;
    private int spe;

    private short o_f[];//共通フラグ  1w
    private short o_a[][];//共通変数  1w
    private int o_nm;
    private int nw_nm;//[現在処理中のオブジェクト]

    private int[] o_mi;//管理用親ENTRY
    private int[] o_i;//動作用ID
    private int[] o_x, o_y;//XY座標
    private short[] o_cx, o_cy;//判定幅
    private int[] o_nw;
    private short[] o_hn;
    private int[][] o_pr;//オブジェクト動作変数[0～7]

    private int spr_mode;


    // 画像バンク登録(スロット8～71)
    public static int c_img_load(int no, int bk, int tp, String str) {
        // An entry already in use is released first so its slot is not left marked.
        if (c_i_bank[no][bk][0] != 0) {
            c_img_clr(no, bk);
        }
        int i;
        for (i = 0; i < 64; i++) {
            if ((c_img_f[i] & 1) == 0) {
                c_img_f[i] |= 1;
                break;
            }
        }
        if (i != 64) {
            // Bank entries store the absolute slot 8..71, with 0 meaning empty. The return value
            // is the flag index 0..63, or 0xFFFF when all 64 are taken.
            c_i_bank[no][bk][0] = (byte) (i + 8);
            c_i_bank[no][bk][1] = (byte) (tp & 0xF);
            // Drops any name and bitmap still left in the slot; the new bitmap is loaded by
            // spr_get when first drawn.
            if (i_str[c_i_bank[no][bk][0]] != null) {
                i_str[c_i_bank[no][bk][0]] = null;
                if (image[c_i_bank[no][bk][0]] != null) {
                    image[c_i_bank[no][bk][0]].recycle();
                    image[c_i_bank[no][bk][0]] = null;
                }
            }
            i_str[i + 8] = str;
            i_Func[i + 8] = 0x10000;
        } else {
            i = 65535;
        }
        return i;//FULL=0xFFFF
    }

    // 画像バンク解放
    public static void c_img_clr(int no, int bk) {
        if (i_str[c_i_bank[no][bk][0]] != null) {
            i_str[c_i_bank[no][bk][0]] = null;
            if (image[c_i_bank[no][bk][0]] != null) {
                image[c_i_bank[no][bk][0]].recycle();
                image[c_i_bank[no][bk][0]] = null;
            }
        }
        // Precondition: the entry must be loaded. An empty entry holds 0, so this would index
        // c_img_f at -8 and throw.
        c_img_f[c_i_bank[no][bk][0] - 8] &= ~1;
        c_i_bank[no][bk][0] = 0;
        c_i_bank[no][bk][1] = 0;
        c_i_pos[no][bk][0] = 0;
        c_i_pos[no][bk][1] = 0;
    }

    // 画像バンク登録(スロット72～79)
    public static int b_img_load(int no, int tp, String str) {
        if (b_i_bank[no] != 0) {
            b_img_clr(no);
        }
        int i;
        for (i = 0; i < 8; i++) {
            if ((b_img_f[i] & 1) == 0) {
                b_img_f[i] |= 1;
                break;
            }
        }
        if (i != 8) {
            // Same scheme as c_img_load with slots 72..79; returns 0..7, or 0xFFFF when full.
            b_i_bank[no] = (byte) (i + 72);
            if (i_str[b_i_bank[no]] != null) {
                i_str[b_i_bank[no]] = null;
                if (image[b_i_bank[no]] != null) {
                    image[b_i_bank[no]].recycle();
                    image[b_i_bank[no]] = null;
                }
            }
            i_str[i + 72] = str;
            // With bit 0x40 tp is stored as is; otherwise 0x10000 is added, the same value
            // c_img_load gives its slots.
            if ((tp & 0x40) != 0) {
                i_Func[i + 72] = tp;
            } else {
                i_Func[i + 72] = 0x10000 | tp;
            }
            // 0x80:即時読込
            if ((tp & 0x80) != 0) {
                LOAD_IMAGE(i + 72, i_str[i + 72]);
                IMAGE_Filter(image[i + 72], i_Func[i + 72], i + 72);
                // i_tm is a time in ms (spr_clr compares it with the clock); adding 160000 delays
                // spr_clr's expiry of this image by that much.
                i_tm[i + 72] += 160000L;
            }
        } else {
            i = 65535;
        }
        return i;//FULL=0xFFFF
    }

    // 画像バンク解放
    public static void b_img_clr(int no) {
        if (i_str[b_i_bank[no]] != null) {
            i_str[b_i_bank[no]] = null;
            if (image[b_i_bank[no]] != null) {
                image[b_i_bank[no]].recycle();
                image[b_i_bank[no]] = null;
            }
        }
        // As in c_img_clr, an empty entry would index b_img_f at -72.
        b_img_f[b_i_bank[no] - 72] &= ~1;
        b_i_bank[no] = 0;
    }


    //　初期変数リセット
    public static void G_S_var_clr() {

        c_img_f = new int[64];
        c_i_bank = new int[16][24][2];
        c_i_pos = new int[16][24][2];

        char_f = new int[32];
        char_m = new int[32];
        char_tp = new int[32];
        char_in = new int[32][];
        char_x = new int[32][3];
        char_y = new int[32][3];
        char_sy = new int[32][3];
        char_p = new int[32][8];

        b_img_f = new int[16 - 8];
        b_i_bank = new int[16 - 8];

        Bk_f = 0;
        Bk_a = 0;
        Bk_no = 127;
        Bk_n_no = 0;
        Bk_x = 0;
        Bk_y = 0;
        Bk_p0 = 0;
        Bk_p1 = 0;

        Sheet_no = 0;
        Sheet_x = 0;
        Sheet_y = 0;

        for (int i = 0; i < 8; i++) {
            Window_reset(i);
        }

        Np_md = 0;
        Np_nm = 0;
        NAME_PLT_init(0);
        Stat_nm = 0;
        Stat_nm_bk = 0xFFFF;
        STATUS_PLT_init(0);

        SYS_mode = 0;
        SL_W_flag = 0;

    }


    private static void setSoftLabel(int n, int m) {
        // A command is removed and added only when the label changes; -1 means no command is
        // registered for that key.
        if (soft_k[n] != m) {
            if (soft_k[n] != -1) {
                removeCommand(soft_k[n]);
            }
            addCommand(m);
            soft_k[n] = m;
        }
    }

    private static void setSoftMenu(int t) {
        // Labels 13 and 14 together are replaced by 6 and 7 before the menus are built.
        if (soft_k[0] == 13 && soft_k[1] == 14) {
            if (soft_k[0] != -1) {
                removeCommand(soft_k[0]);
            }
            addCommand(6);
            soft_k[0] = 6;
            if (soft_k[1] != -1) {
                removeCommand(soft_k[1]);
            }
            addCommand(7);
            soft_k[1] = 7;
        }
        // Menu 0 lists soft key 0 then key 1, and menu 2 lists key 1 then key 0. Labels 0, 6 and 7
        // are left out, plus 14 for key 1 in menu 0 and 13 for key 0 in menu 2. Each toggle shows
        // the label for the other state.
        int i = 0;
        if (soft_k[0] != 6 && soft_k[0] != 0) {
            Soft_key_menu[0][i] = soft_k[0];
            i++;
        }
        if (soft_k[1] != 7 && soft_k[1] != 14 && soft_k[1] != 0) {
            Soft_key_menu[0][i] = soft_k[1];
            i++;
        }
        // Soft_key_menu[0][0] is the first item written above; when neither soft key was copied,
        // it still holds what an earlier call left there.
        if ((scr.s_var[0] & 0x0004) == 0 && Soft_key_menu[0][0] != 23) {
            Soft_key_menu[0][i] = 22;
            i++;
        }
        if (Auto_f == 0) {
            Soft_key_menu[0][i] = 11;
            i++;
        } else {
            Soft_key_menu[0][i] = 12;
            i++;
        }
        if (MA_F == 0) {
            Soft_key_menu[0][i] = 15;
            i++;
        } else {
            Soft_key_menu[0][i] = 16;
            i++;
        }
        // Debug bit 1 adds three toggles, for dbg_opt bits 1, 2 and 8.
        if ((Debug & 1) != 0) {
            if ((dbg_opt & 1) == 0) {
                Soft_key_menu[0][i] = 18;
                i++;
            } else {
                Soft_key_menu[0][i] = 19;
                i++;
            }
            if ((dbg_opt & 2) == 0) {
                Soft_key_menu[0][i] = 20;
                i++;
            } else {
                Soft_key_menu[0][i] = 21;
                i++;
            }
            if ((dbg_opt & 8) == 0) {
                Soft_key_menu[0][i] = 25;
                i++;
            } else {
                Soft_key_menu[0][i] = 26;
                i++;
            }
        }
        if (SYS_mode < 0xFF) {
            Soft_key_menu[0][i] = 17;
            i++;
        }
        Soft_key_menu_nm[0] = i;

        i = 0;
        if (soft_k[1] != 7 && soft_k[1] != 0) {
            Soft_key_menu[2][i] = soft_k[1];
            i++;
        }
        if (soft_k[0] != 6 && soft_k[0] != 13 && soft_k[0] != 0) {
            Soft_key_menu[2][i] = soft_k[0];
            i++;
        }
        if ((scr.s_var[0] & 0x0004) == 0 && Soft_key_menu[0][0] != 23) {
            Soft_key_menu[2][i] = 22;
            i++;
        }
        if (Auto_f == 0) {
            Soft_key_menu[2][i] = 11;
            i++;
        } else {
            Soft_key_menu[2][i] = 12;
            i++;
        }
        if (MA_F == 0) {
            Soft_key_menu[2][i] = 15;
            i++;
        } else {
            Soft_key_menu[2][i] = 16;
            i++;
        }
        if (SYS_mode < 0xFF) {
            Soft_key_menu[2][i] = 17;
            i++;
        }
        Soft_key_menu_nm[2] = i;
    }


    private void Set_para(int n, short a, short b) {// OBJレコード:登録
        o_f[n] = a;
        o_a[n][0] = b;
        o_mi[n] = nw_nm;
        o_i[n] = id_num;
        o_hn[n] = 0;
        for (int i = 0; i < 8; i++) {
            o_pr[n][i] = 0;
        }
        o_x[n] = 0;
        o_y[n] = 0;
        o_nw[n] = 0;
        o_cx[n] = 16;
        o_cy[n] = 16;
    }

    private int Get_OBJ(short a, short b) {// OBJレコード:新規獲得
        int n;
        for (n = 0; n < 128; n++) {
            if (o_f[n] == 0) {
                break;
            }
        }
        if (n == 128) {
            n = 65535;
        } else {
            // The stored flag is a+1 so that a==0 still marks the slot used; a==-1 would store 0
            // and leave the slot looking free.
            a++;
            Set_para(n, a, b);
            o_nm = n;
            id_num++;
        }
        return n;//FULL=0xFFFF
    }

    private int Get_OBJ2(short a, short b) {// OBJレコード:新規獲得2(後方サーチ)
        int n;
        for (n = 127; 0 <= n; n--) {
            if (o_f[n] == 0) {
                break;
            }
        }
        if (n < 0) {
            n = 65535;
        } else {
            a++;
            Set_para(n, a, b);
            o_nm = n;
            id_num++;
        }
        return n;//FULL=0xFFFF
    }

    /**
     * Searches only above the running object (nw_nm), so the new record sits later in Run_OBJ's
     * ascending pass and runs in the same pass. If nothing is free above, it falls back to
     * Get_OBJ's search from 0, where the record may first run on the next pass.
     */
    private int Get_OBJ3(short a, short b) {// OBJレコード:新規獲得3(追従サーチ)
        int n, sv;
        a++;
        sv = nw_nm + 1;
        if (sv != 128) {
            for (n = sv; n < 128; n++) {
                if (o_f[n] == 0) {
                    break;
                }
            }
        } else {
            n = 128;
        }
        if (n == 128) {
            // a was already incremented above, so a-1 is passed to keep Get_OBJ's own increment
            // from adding 2.
            n = Get_OBJ((short) (a - 1), b);
        } else {
            Set_para(n, a, b);
            o_nm = n;
            id_num++;
        }
        return n;//FULL=0xFFFF
    }

    private void Clear_OBJ() {// OBJレコード:全レコード初期化
        nw_nm = 0;
        // id_num is zeroed so every cleared record gets o_i 0, then restored and advanced so
        // records made after the clear get a new id.
        int sv = id_num;
        id_num = 0;
        for (int i = 0; i < 128; i++) {
            Set_para(i, (short) 0, (short) 0);
        }
        id_num = sv;
        id_num++;
    }

    private void Run_OBJ() {// OBJレコード:全レコード動作
        for (int i = 0; i < 128; i++) {
            if (o_f[i] != 0) {
                // Set before OBJ_ALG so that records created during it take this index as parent
                // in Set_para, and Get_OBJ3 searches above it.
                nw_nm = i;
                OBJ_ALG(i);
            }
        }
    }


    private void spr_clr() {
        // -1 so the next spr_get fills entry 0.
        spe = -1;
        for (int z = 0; z < 10; z++) {
            spr_s_t_n[z] = 0;
        }
        back_bg.eraseColor(Color.argb(0, 0, 0, 0));

        int n=0;
        // Images with a nonzero last-use time older than 20000 ms are recycled and get reloaded by
        // spr_get on next use; a time of 0 exempts the image. gc is requested only when at least 3
        // were freed.
        long stm = System.currentTimeMillis()-20000L;
        for(int i=0;i<144;i++){
            if(image[i]!=null && i_tm[i]!=0 && stm>i_tm[i]){
                image[i].recycle();
                image[i]=null;
                n++;
                Log_e("Kill IMAGE:"+i);
            }
        }
        if(n>=3) System.gc();
    }

    //画像割り当て
    //x:X座標,y:Y座標,p:image番号,a:描画方法,f:表示フラグ,z:表示プライオリティ
    private int spr_get2(int f, int a, int p, int x, int y, int z) {
        // Coordinates are scaled by 2.5 with shifts: x=10 gives 25, x=7 gives 17; for negatives
        // the shift rounds down, so x=-7 gives -18.
        return spr_get(f, a, p, x + x + (x >> 1), y + y + (y >> 1), z);
    }

    /**
     * Which params get the 2.5 scale depends on the draw mode. Modes 0,5,7,8 scale all four, modes
     * 1,2,6,11,12 only pr0 and pr1, mode 4 only pr1 (the font size from Spr_str), and any other
     * mode none.
     */
    private int spr_get2(int f, int a, int p, int x, int y, int z, int pr0, int pr1, int pr2, int pr3) {
        if (a == 0 || a == 5 || a == 7 || a == 8) {
            pr0 = pr0 + pr0 + (pr0 >> 1);
            pr1 = pr1 + pr1 + (pr1 >> 1);
            pr2 = pr2 + pr2 + (pr2 >> 1);
            pr3 = pr3 + pr3 + (pr3 >> 1);
        }
        if (a == 1 || a == 2 || a == 6 || a == 11 || a == 12) {
            pr0 = pr0 + pr0 + (pr0 >> 1);
            pr1 = pr1 + pr1 + (pr1 >> 1);
        }
        return spr_get(f, a, p, x + x + (x >> 1), y + y + (y >> 1), z, pr0, a == 4 ? pr1 + pr1 + (pr1 >> 1) : pr1, pr2, pr3);
    }
    /**
     * Same as above, then multiplied by scale and truncated toward zero; pr0=10 with scale 1.5
     * gives 37.
     */
    private int spr_get2(int f, int a, int p, int x, int y, int z, int pr0, int pr1, int pr2, int pr3, float scale) {
        if (a == 0 || a == 5 || a == 7 || a == 8) {
            pr0 = (int)((pr0 + pr0 + (pr0 >> 1)) * scale);
            pr1 = (int)((pr1 + pr1 + (pr1 >> 1)) * scale);
            pr2 = (int)((pr2 + pr2 + (pr2 >> 1)) * scale);
            pr3 = (int)((pr3 + pr3 + (pr3 >> 1)) * scale);
        }
        if (a == 1 || a == 2 || a == 6 || a == 11 || a == 12) {
            pr0 = (int)((pr0 + pr0 + (pr0 >> 1)) * scale);
            pr1 = (int)((pr1 + pr1 + (pr1 >> 1)) * scale);
        }
        return spr_get(f, a, p, x + x + (x >> 1), y + y + (y >> 1), z, pr0, a == 4 ? (int)((pr1 + pr1 + (pr1 >> 1)) * scale) : pr1, pr2, pr3);
    }

    /**
     * Holds up to 0x140 (320) entries, indices 0..0x13F; when full it returns -1 and adds nothing.
     * spr_clr resets only lists 0..9, so z stays in that range.
     */
    private int spr_get(int f, int a, int p, int x, int y, int z) {
        long stm = System.currentTimeMillis();
        if (spe < 0x13F) {
            spe++;
            spr_f[spe] = (short) (f | 0x1);
            spr_a[spe] = (byte) a;
            spr_pt[spe] = p;
            if (spr_mode == 1) {
                // In spr_mode 1 positions are scaled again by HF_CON_SCL after the 2.5 scale,
                // truncated toward zero.
                spr_x[spe] = (int) (x * HF_CON_SCL);
                spr_y[spe] = (int) (y * HF_CON_SCL);
            } else {
                spr_x[spe] = x;
                spr_y[spe] = y;
            }
            spr_s_t[z][spr_s_t_n[z]++] = spe;
            // Modes 0,5,7,8 draw from image[p]. An unloaded image with a registered name is loaded
            // now; otherwise a nonzero last-use time is refreshed so spr_clr does not expire it. A
            // time of 0 is left as it is.
            if(spr_a[spe]==0 || spr_a[spe]==5 || spr_a[spe]==7 || spr_a[spe]==8){
                if(image[spr_pt[spe]]==null && i_str[spr_pt[spe]]!=null){
                    LOAD_IMAGE(spr_pt[spe],i_str[spr_pt[spe]]);
                    IMAGE_Filter(image[spr_pt[spe]],i_Func[spr_pt[spe]],spr_pt[spe]);
                }else if(i_tm[spr_pt[spe]]!=0){
                    i_tm[spr_pt[spe]]=stm;
                }
            }
            return spe;
        } else {
            return -1;
        }
    }

    private int spr_get(int f, int a, int p, int x, int y, int z, int pr0, int pr1, int pr2, int pr3) {
        long stm = System.currentTimeMillis();
        if (spe < 0x13F) {
            spe++;
            // Only this variant sets 0x4, together with spr_pr[0..3].
            spr_f[spe] = (short) (f | 0x5);
            spr_a[spe] = (byte) a;
            spr_pt[spe] = p;
            if (spr_mode == 1) {
                spr_x[spe] = (int) (x * HF_CON_SCL);
                spr_y[spe] = (int) (y * HF_CON_SCL);
            } else {
                spr_x[spe] = x;
                spr_y[spe] = y;
            }
            spr_pr[spe][0] = pr0;
            spr_pr[spe][1] = pr1;
            spr_pr[spe][2] = pr2;
            spr_pr[spe][3] = pr3;
            spr_s_t[z][spr_s_t_n[z]++] = spe;
            if(spr_a[spe]==0 || spr_a[spe]==5 || spr_a[spe]==7 || spr_a[spe]==8){
                if(image[spr_pt[spe]]==null && i_str[spr_pt[spe]]!=null){
                    LOAD_IMAGE(spr_pt[spe],i_str[spr_pt[spe]]);
                    IMAGE_Filter(image[spr_pt[spe]],i_Func[spr_pt[spe]],spr_pt[spe]);
                }else if(i_tm[spr_pt[spe]]!=0){
                    i_tm[spr_pt[spe]]=stm;
                }
            }
            return spe;
        } else {
            return -1;
        }
    }


    private void Spr_str(int x, int y, int z, String str, int f, int cl) {
        int w = 0, l;
        char c;
        l = f;
        // str must not be empty, since charAt(0) throws on "". The first offset is a quarter of
        // the size for a half-width character and half for others; f=16 gives 4 or 8.
        c = str.charAt(0);
        if (c == ' ' || (c >= 0x21 && c <= 0x7E) || (c >= 0xFF61 && c <= 0xFF9F)) {
            w += l >> 2;
        } else {
            w += l >> 1;
        }
        for (int i = 0; i < str.length(); i++) {//<-strLEN
            c = str.charAt(i);
            spr_get2(0x0, 0x4, -1, x + w, y + l, z, c, f, cl, 1);
            // Space, printable ASCII and half-width katakana advance l/2, other characters advance
            // l; f=16 gives 8 or 16.
            if (c == ' ' || (c >= 0x21 && c <= 0x7E) || (c >= 0xFF61 && c <= 0xFF9F)) {//半角
                w += l >> 1;
            } else {//全角
                w += l;
            }

        }
    }

    private void Spr_str(int x, int y, int z, String str, int f, int cl, int al) {
        int w = 0, l;
        char c;
        l = f;
        c = str.charAt(0);
        if (c == ' ' || (c >= 0x21 && c <= 0x7E) || (c >= 0xFF61 && c <= 0xFF9F)) {
            w += l >> 2;
        } else {
            w += l >> 1;
        }
        for (int i = 0; i < str.length(); i++) {//<-strLEN
            c = str.charAt(i);
            spr_get2(0x8, 0x4, -1, x + w, y + l, z, c, f, cl, 1);
            // Uses the entry just added: alpha goes in [4] and 255-al in [5].
            spr_pr[spe][4]=al;
            spr_pr[spe][5]=255-al;
            if (c == ' ' || (c >= 0x21 && c <= 0x7E) || (c >= 0xFF61 && c <= 0xFF9F)) {//半角
                w += l >> 1;
            } else {//全角
                w += l;
            }

        }
    }

    public int Spr_str_C(int x, int y, int z, String str, int f, int cl, int al) {
        int w = 0, l;
        char c;
        l = f;
        //左端ｻｲｽﾞｹﾞｯﾄ
        for (int i = 0; i < str.length(); i++) {//<-strLEN
            c = str.charAt(i);
            if (c != ' ' && (c < 0x21 || c > 0x7E) && (c < 0xFF61 || c > 0xFF9F)) {//全角
                w += l;
            } else if (c == ' ') {//空白
                w += l >> 2;
            } else {//半角
                w += (l >> 1) + 1;
            }
        }
        w >>= 1;
        int o = 0;
        for (int i = 0; i < str.length(); i++) {//<-strLEN
            c = str.charAt(i);

            // Each advance is split half before drawing and half after, so a character is drawn at
            // its centre, shifted left by w. For f=16 and "AB": w=9, A is drawn at x-4 and B at
            // x+5. An empty string draws nothing and returns 0.
            if (c != ' ' && (c < 0x21 || c > 0x7E) && (c < 0xFF61 || c > 0xFF9F)) {//全角
                o += l >> 1;
            } else if (c == ' ') {//空白
                o += l >> 3;
            } else {//半角
                o += (l >> 2) + 1;
            }
            spr_get2(0x8, 0x4, -1, x + o - w, y + l, z, c, f, cl, 1);
            spr_pr[spe][4]=al;
            spr_pr[spe][5]=255-al;
            if (c != ' ' && (c < 0x21 || c > 0x7E) && (c < 0xFF61 || c > 0xFF9F)) {//全角
                o += l >> 1;
            } else if (c == ' ') {//空白
                o += l >> 3;
            } else {//半角
                o += l >> 2;
            }
        }

        return w;
    }

}
