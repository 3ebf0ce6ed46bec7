package com.allevel.ADV_DR_05;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * All character and script state is static, so every instance shares the same work areas.
 */
public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    
    // シーン変数 ＆ キャラクタ ワークエリア
    // ***********************
    static String[] Str_enum; 							// CSVデータワーク
    public static String[][] g_enum; 							// CSV形式のスクリプト読み込みワーク
    private static int[] char_m;							// 作動周りのフラグ
    private static int[] char_tp;                           // 登録されたユニーク識別子
    private static int[][] char_in;							// 該当のイメージ配列指し位置
    private static int[][] char_p;							// 移動パラメータ
    private static int[][] char_x, char_y, char_sy;			// x,y座標,拡大率
    private static int[][][] c_i_bank;			            // キャラデータ（常駐）イメージ位置指定
    // 以後、キャラの状態記憶
    private static int[] char_f;
    private static int[] atouch_f;							//各タッチのワークエリア
    private static int[] atouch_s_tp;
    private static int[] atouch_s_bk;
    private static int[] atouch_d_tp;
    private static int[] atouch_d_bk; 	
    static int[][] scene_dat;					    // スクリプト用ワーク
  
  
// ****************************************************

    public static void Script_macro_Read()
    {//WORKにスクリプト読み込み
        // With no script row, the previous scene_dat is left as it is.
        if (g_enum[3] == null)
            return;

        int ii;

        // Rows whose source line is null stay null in scene_dat.
        scene_dat = new int[g_enum[3].length][];
        for (int i = 0; i < g_enum[3].length; i++)
        {
            if (g_enum[3][i] == null)
                continue;
            //マクロファイル1行をデータに成形
            Str_enum = MIDP2_Support.split_CSV((g_enum[3][i] + ","));
            //配列の生成
            scene_dat[i] = new int[Str_enum.length];


            //各スクリプト指令を配列の要素に

            for (int j = 0; j < Str_enum.length; j++)
            {
                ii = 0;
                int neg_flg = 0;
                int int_dat = 0;

                //スクリプトデータに含まれるラベルの除去
                char ch = Str_enum[j].charAt(ii);
                if (ch == 'l' || ch == 'L')
                {
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }

                //変数指定の除去  S G V は現時点捨てる
                if (ch == 'S' || ch == 'v')
                {
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }
                if (ch == 'G' || ch == 'g')
                {
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }
                if (ch == 'V' || ch == 'v')
                {
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }



                //マイナスデータ 正負の確認
                if (ch == '-')
                {
                    neg_flg = 1;
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }
                //数値（16進数を含む）
                if (ch >= '0' && ch <= '9')
                {
                    // "0x" after the prefixes reads hexadecimal, so "L-0x1F" gives -31. A value
                    // that fails to parse stays 0, and so does a field that does not start with a
                    // digit.
                    if (Str_enum[j].length() > 1 && ch == '0' && Str_enum[j].charAt(ii + 1) == 'x')
                    {
                        ii += 2;
                        try
                        {
                            int_dat = Integer.parseInt(Str_enum[j].substring(ii, Str_enum[j].length()), 16);
                            if (neg_flg == 1)
                            {
                                int_dat *= -1;
                            }
                        }
                        catch (NumberFormatException e)
                        {
                        }
                    }
                    else
                    {
                        try
                        {
                            int_dat = Integer.parseInt(Str_enum[j].substring(ii, Str_enum[j].length()));
                            if (neg_flg == 1)
                            {
                                int_dat *= -1;
                            }
                        }
                        catch (NumberFormatException e)
                        {
                        }
                    }
                }


                scene_dat[i][j] = int_dat;

            }

        }
        System.gc();


    }


    /**
     * ff is a character number, tp and bk pick a bank entry, chm holds the mode in its low byte,
     * and pw is the acceleration for mode 1 or the average for mode 12.
     */
    private static void CHAR_p_init(int ff, int tp, int bk, int chm, int xx, int yy, int pw)
    {

        // Four means no auxiliary slot was active. The later checks win, so slot 3 beats 1, which
        // beats 0, and dat keeps that slot's flags.
        int old_ff = 0 + 4;
        int dat;
        dat = 0;
        //キャラ番号からワーク位置へ
        ff <<= 2;
        //おま盤 移動限定
        if ((char_f[ff + 0] & 1) != 0)
        {
            old_ff = 0;
            dat = char_f[ff + 0];
        }
        if ((char_f[ff + 1] & 1) != 0)
        {
            old_ff = 1;
            dat = char_f[ff + 1];
        }
        if ((char_f[ff + 3] & 1) != 0)
        {
            old_ff = 3;
            dat = char_f[ff + 3];
        }
        // Auxiliary slots are always cleared, even when chm is 11.
        char_f[ff + 0] = 0;
        char_f[ff + 1] = 0;
        char_f[ff + 3] = 0;
        //主
        ff += 2;
        // Only the main flag is cleared; position and image data stay as they were.
        if (chm == 11)
        {//おまかせを中止
            char_f[ff] = 0;
        }
        else
        {

            //到着位置記憶
            if (chm == 8)
            {
                // Saves the outgoing image, flags and type before they are overwritten below, so
                // this must stay ahead of the flag and image setup.
                char_p[ff][3] = char_in[ff][0];
                if (char_in[ff].length > 1)
                    char_p[ff][4] = char_in[ff][1];
                char_p[ff][5] = char_f[ff];
                char_p[ff][6] = char_tp[ff];
            }


            //フラグ立て
            char_f[ff] = 1;
            if ((c_i_bank[tp][bk][1] & 0xf) == 1)
                char_f[ff] |= 16;
            if ((c_i_bank[tp][bk][1] & 0xf) == 3)
                char_f[ff] |= 64;
            if ((c_i_bank[tp][bk][1] & 0xf) == 4)
                char_f[ff] |= 128;
            // Type 2 shows two images and takes the second from the next bank entry, so bk+1 must
            // exist.
            if ((c_i_bank[tp][bk][1] & 0xf) == 2)
            {
                char_f[ff] |= 32;
                char_in[ff] = new int[2];
                char_in[ff][1] = c_i_bank[tp][bk + 1][0];
            }
            else
                char_in[ff] = new int[1];

            char_m[ff] = chm;							//作動周りのフラグ
            // Packs bank and entry into one id, e.g. tp 3 and bk 25 give 3025. bk must stay below
            // 1000 to keep ids distinct.
            char_tp[ff] = tp * 1000 + bk;

            //移動コントロール
            int vl2 = char_m[ff] & 255;
            if (vl2 != 0) char_f[ff] |= 2;

            char_in[ff][0] = c_i_bank[tp][bk][0];						//絵

            // Modes outside those listed set flags and image but leave the position untouched.
            switch (vl2)
            {
                case (0):
                    //位置セット
                    char_x[ff][0] = xx;
                    char_y[ff][0] = yy;
                    break;
                case (1):
                    //３連値は次の通り [0]現在値　[1]中央 [2]到着地点

                    pw += 1;
                    char_x[ff][2] = xx;
                    char_x[ff][1] = char_x[ff][0];
                    char_y[ff][0] = yy;
                    int vel = 0, sya = 0, xxx = char_x[ff][0];
                    if (char_x[ff][2] > char_x[ff][0])
                    {
                        // Counts steps whose speed grows by pw until it passes the midpoint less
                        // half a step. Start 0, target 100 and pw 9 give pw 10 and a limit of 45;
                        // the positions run 10, 30, 60, so there are three steps.
                        while (((char_x[ff][0] + char_x[ff][2]) >> 1) - (pw >> 1) >= xxx)
                        {
                            vel += pw;
                            xxx += vel;
                            sya++;
                        }
                    }
                    else
                    {
                        while (((char_x[ff][0] + char_x[ff][2]) >> 1) + (pw >> 1) <= xxx)
                        {
                            vel += pw;
                            xxx -= vel;
                            sya++;
                        }
                    }

                    char_p[ff][1] = sya;
                    char_p[ff][5] = sya;
                    char_p[ff][6] = pw;
                    char_p[ff][0] = 0;
                    char_p[ff][2] = 0;		//アクセラレーション関連
                    break;
                case (9):
                case (2):
                case (3):
                case (4):
                    //座標合わせるお
                    if (vl2 == 9)
                        char_x[ff][0] = xx - 21;
                    else
                        char_x[ff][0] = xx - 45;
                    int org_x = xx;					//上手玉際
                    char_x[ff][2] = xx;
                    char_y[ff][0] = yy;
                    vel = 0;
                    sya = 0;
                    xxx = char_x[ff][0];
                    // The step speed grows by one until the target is passed. A gap of 45 ends
                    // after ten steps at speed 10 (1+...+10 = 55); a gap of 21 ends after seven
                    // steps at speed 7.
                    while (char_x[ff][2] >= xxx)
                    {
                        vel += 1;
                        xxx += vel;
                        sya++;
                    }
                    char_p[ff][0] = vel;
                    char_p[ff][1] = sya;			//２値だけを代入で初期化
                    xxx = char_x[ff][2];
                    // Replays the same speeds from the target, so with a gap of 45, type 4 starts
                    // 55 to the right and type 2 starts 55 to the left. Types 3 and 9 discard this
                    // and start at the target.
                    for (sya = 0; sya < char_p[ff][1]; sya++)
                    {
                        if (vl2 == 4)
                            xxx += vel;
                        else
                            xxx -= vel;
                        vel--;
                    }
                    if (vl2 == 3 || vl2 == 9)
                        char_x[ff][0] = org_x;
                    else
                        char_x[ff][0] = xxx;
                    char_p[ff][2] = 0;		//アクセラレーション関連

                    // The bits above the mode byte are carried in char_p[7].
                    char_p[ff][7] = char_m[ff] & ~0xff;
                    KICK_IMAGE(char_in[ff][0]);

                    break;
                case (5):
                case (6):
                case (7):
                case (10):
                    //座標合わせるお
                    char_x[ff][0] = xx;
                    if (vl2 == 10)
                    {
                        char_x[ff][2] = xx + 21;
                    }
                    else
                    {
                        char_x[ff][2] = xx + 45;
                    }
                    char_y[ff][0] = yy;
                    vel = 0;
                    sya = 0;
                    xxx = char_x[ff][0];
                    while (char_x[ff][2] >= xxx)
                    {
                        vel += 1;
                        xxx += vel;
                        sya++;
                    }
                    char_p[ff][1] = sya;			//２値だけを代入で初期化
                    // With a gap of 45 the loop ends at xx+55, so type 5 stops at xx+12, types 6
                    // and 10 stop at the overshoot point, and type 7 keeps xx+45.
                    if (vl2 == 5) char_x[ff][2] = xxx - 43;
                    if (vl2 == 6 || vl2 == 10) char_x[ff][2] = xxx;
                    char_p[ff][0] = 0;
                    char_p[ff][2] = 0;		//アクセラレーション関連
                    break;
                case (8):

                    //座標合わせるお
                    char_x[ff][0] = xx - 45;
                    org_x = xx;					//上手玉際
                    char_x[ff][2] = xx;
                    char_y[ff][0] = yy;
                    vel = 0;
                    sya = 0;
                    xxx = char_x[ff][0];
                    while (char_x[ff][2] >= xxx)
                    {
                        vel += 1;
                        xxx += vel;
                        sya++;
                    }
                    char_x[ff][0] = org_x;
                    char_p[ff][0] = vel;
                    char_p[ff][1] = sya;			//２値だけを代入で初期化
                    char_p[ff][2] = 0;		//アクセラレーション関連

                    char_p[ff][7] = char_m[ff] & ~0xff;
                    KICK_IMAGE(char_in[ff][0]);
                    break;
                case (12):
                    char_x[ff][2] = xx; //テンポラリ
                    char_x[ff][0] = xx;
                    char_y[ff][2] = yy;
                    char_y[ff][0] = yy;
                    char_sy[ff][2] = char_sy[ff][0];
                    char_p[ff][0] = pw;	  //GV平均
                    char_p[ff][1] = 0;	   //GV加算回数		
                    char_p[ff][7] = char_m[ff] & ~0xff;
                    break;
            }//switch
            //おま盤 移動限定END

            //タッチイベントの実行中の場合は追従を行う************************************************
            for (int i = 0; i < 32; i++)
            {
                if ((atouch_f[i] & 1) == 0) continue;   //フラグバリデーション
                if ((atouch_f[i] & 6) != 0) continue;   //イージングの場合はきんし
                if (atouch_d_tp[i] != tp || atouch_d_bk[i] != bk) continue;

                // Each character owns four consecutive slots and ff is the main one, so m is the
                // slot picked by bits 4-5 of the touch flag. When those bits hold 2, m is the main
                // slot itself, and it takes the source image.
                int m = (ff & ~3) + ((atouch_f[i] & 0x30) >> 4 & 3);    //追従するキャラ
                for (int j = 0; j < 8; j++)
                {
                    // Copies eight movement parameters, so each char_p row needs at least eight
                    // entries.
                    char_p[m][j] = char_p[ff][j];
                }
                if ((char_m[ff] & 0xff) == 8)
                {
                    if (old_ff == 4)
                    {
                        char_m[m] = char_m[m] & ~0xff | 3;
                    }
                    else
                    {
                        // char_in of the old auxiliary slot is still intact here, because only its
                        // flags were cleared above.
                        char_p[m][3] = char_in[(ff & ~3) + old_ff][0];
                        if (char_in[(ff & ~3) + old_ff].length > 1)
                            char_p[m][4] = char_in[(ff & ~3) + old_ff][1];
                        char_p[m][5] = dat;
                        char_p[m][6] = char_tp[(ff & ~3) + old_ff];
                    }
                }
                int s_tp = atouch_s_tp[i];
                int s_bk = atouch_s_bk[i];
                // The follower keeps only the active and moving bits; its image type comes from
                // the touch source entry.
                char_f[m] = char_f[ff] & 3;
                char_m[m] = char_m[ff];

                if ((c_i_bank[s_tp][s_bk][1] & 0xf) == 1)
                    char_f[m] |= 16;
                if ((c_i_bank[s_tp][s_bk][1] & 0xf) == 3)
                    char_f[m] |= 64;
                if ((c_i_bank[s_tp][s_bk][1] & 0xf) == 4)
                    char_f[m] |= 128;
                if ((c_i_bank[s_tp][s_bk][1] & 0xf) == 2)
                {
                    char_f[m] |= 32;
                    char_in[m] = new int[2];
                    char_in[m][1] = c_i_bank[s_tp][s_bk + 1][0];
                }
                else
                    char_in[m] = new int[1];

                char_tp[m] = s_tp * 1000 + s_bk;
                char_in[m][0] = c_i_bank[s_tp][s_bk][0];
                for (int j = 0; j < 3; j++)
                {
                    char_x[m][j] = char_x[ff][j];
                    char_y[m][j] = char_y[ff][j];
                    char_sy[m][j] = char_sy[ff][j];
                }
            }
        }
    }


}
