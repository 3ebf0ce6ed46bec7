package com.allevel.ADV_DR_05;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static String Win_str[];
    private static int Win_flag[], Win_col[], Win_col_bk[], Win_sst[];
    private static int Win_bk[][], Win_func[][], Win_func0[][];

    private static int voice_fl, voice_fl2, voice_now;
    private static int MES_MODE = 1;
    int systimer;
    public MIDP2_Canvas g;
    private int F_PITCH_X;
    private int F_PITCH_Y;

    private void Window_draw(int s, int tp, int x, int y, int sx, int sy, int nm, float scale) {
        if (Win_flag[s] != 0) {
            // Bit 0x100 centres the text on x, using half the widest row width.
            if ((tp & 0x100) != 0) x -= Window_size(s, tp, x, y, sx, sy, nm, scale) >> 1;

            int fst_f = 0;
            int Win_ct = 0, Win_ct2 = 0, Win_pt = 0, Win_stab = 0;
            int f_sz = 14;
            int f_pitch_x = F_PITCH_X;
            int f_pitch_y = F_PITCH_Y;
            // The low byte of tp picks the layout. Type 1 is a fixed 6 by 14 pixel grid. Types 0
            // and 2 use the pitch fields, and type 2 uses size 12 with a tighter pitch.
            if ((tp & 0xff) == 2) {
                f_sz = 25 >> 1;
                f_pitch_x = F_PITCH_X - 1;
                f_pitch_y = F_PITCH_Y - 3;
            }
            if (scale != 1 && (tp & 0xff) == 2) f_pitch_x++;
            // Scaling happens after the type adjustments and truncates toward zero; e.g. size 12
            // at scale 1.5 gives 18.
            f_sz = (int) (f_sz * scale);
            f_pitch_x = (int) (f_pitch_x * scale);
            f_pitch_y = (int) (f_pitch_y * scale);

            // Reallocated on every draw with one entry per row, so marks never outlive a frame.
            // Writes are guarded by Win_ct < ST_ROW * sy.
            Win_func[s] = new int[sy];
            Win_func0[s] = new int[sy];
            int Win_func_T = 0, Win_func_T0 = 0;

            // Bit 4 asks for one replay of the current voice. Clearing it first and setting bit 1
            // keeps later frames from restarting it.
            if ((voice_fl & 4) != 0) {
                voice_fl &= ~4;
                voice_set(voice_now - 1);
                voice_fl |= 1;
            }

            // Win_ct counts half-width cells, and a row holds ST_ROW cells. For example, sx = 9
            // gives 20 cells: 18 for text plus a two-cell margin that only closing punctuation may
            // use.
            int ST_ROW = (sx + 1) * 2;
            // The colour restarts from the base colour every frame, so the colour commands replay
            // the same sequence on each draw.
            Win_col[s] = Win_col_bk[s];
            while (true) {
                // Win_str[s] must be non-empty while the window is active, because the character
                // is read before the length test.
                if (Win_str[s].charAt(Win_pt) == '$') {        //改行
                    // This only breaks when the row already has content, so consecutive '$' never
                    // produce a blank row.
                    if (Win_sst[s] <= Win_pt && Win_ct != (Win_ct / ST_ROW) * ST_ROW)
                        Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                    Win_pt++;
                } else if (Win_str[s].charAt(Win_pt) == '{') {
                    // An opening brace ends the current highlight run.
                    Win_func_T = 0;
                    Win_pt++;
                } else if (Win_str[s].charAt(Win_pt) == '}') {
                    Win_pt++;
                } else if (Win_str[s].charAt(Win_pt) == '@') {
                    if ((Integer.parseInt(Win_str[s].substring(Win_pt + 3, Win_pt + 4), 16) & 1) != 0) Win_ct2++;        //隠し改行設定
                    Win_pt += 4;
                } else if (Win_str[s].charAt(Win_pt) == '%') {    //コマンド命令
                    // Each command is only recognised when its full length fits in the string.
                    if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'd')) {        //数ポイント類
                        Win_pt += 2;
                    } else if ((Win_pt <= Win_str[s].length() - 8) && ((Win_str[s].charAt(Win_pt + 1) == 'p') || (Win_str[s].charAt(Win_pt + 1) == 'b'))) {    //音ポイント類
                        Win_pt += 8;
                    } else if ((Win_pt <= Win_str[s].length() - 6) && (Win_str[s].charAt(Win_pt + 1) == 'k')) {    //音声連動ハイライト
                            // Highlight marks are only kept for windows of at least 10 rows. The
                            // four hex digits are the voice number that drawing compares against
                            // voice_fl2 - 1.
                            if (sy >= 10) {
                                Win_func_T = 1;
                                Win_func_T0 = Integer.parseInt(Win_str[s].substring(Win_pt + 2, Win_pt + 6), 16);
                            }
                            Win_pt += 6;
                    } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 's')) {    //改ページ
                        Win_ct2++;
                        Win_pt += 4;
                    } else if ((Win_pt <= Win_str[s].length() - 5) && (Win_str[s].charAt(Win_pt + 1) == 'n')) {    //隠し改ページ
                        if ((Integer.parseInt(Win_str[s].substring(Win_pt + 4, Win_pt + 5), 16) & 1) != 0)
                                Win_ct2++;
                        Win_pt += 5;
                } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 'f')) {    //カラー
                    int col_mode = Integer.parseInt(Win_str[s].substring(Win_pt + 2, Win_pt + 4), 16);
                    // Only the next line depends on this test; the switch always runs. Mode 4
                    // keeps the saved colour, so a later %v returns to the colour in use before
                    // it. An unlisted mode changes nothing but the saved colour.
                    if (col_mode != 4)
                        Win_bk[s][0] = Win_col[s];        //カラーバック(通常色バック変更)
                        switch (col_mode) {
                            case 0:
                                Win_col[s] = 0x00b0ff;
                                break;
                                case 1:
                                Win_col[s] = 0xffffff;
                                break;
                                case 2:
                                Win_col[s] = 0xff0000;
                                break;
                                case 3:
                                Win_col[s] = 0xD0FFE8;
                                break;
                                case 4:
                                Win_col[s] = 0xffffff;
                                break;
                                case 5:
                                Win_col[s] = 0xC0F0FF;
                                break;
                            case 6:
                                Win_col[s] = 0xD0FFF0;
                            break;
                        }
                        Win_pt += 4;
                    } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 'w')) {    //待機
                        Win_ct2++;
                        Win_pt += 4;
                    } else if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'x')) {    //カラーバック(基準色変更)
                        Win_bk[s][0] = Win_col[s];        //カラーバック(通常色バック変更)
                        Win_pt += 2;
                    } else if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'v')) {    //カラーバック戻し(基準色戻し)
                        Win_col[s] = Win_bk[s][0];
                        Win_pt += 2;
                    } else if ((Win_pt <= Win_str[s].length() - 8) && (Win_str[s].charAt(Win_pt + 1) == 'c')) {    //カラーコード設定(16進数６桁)
                        Win_col[s] = 0;
                        Win_col[s] += (Integer.parseInt(Win_str[s].substring(Win_pt + 2, Win_pt + 4), 16) << 16);
                        Win_col[s] += (Integer.parseInt(Win_str[s].substring(Win_pt + 4, Win_pt + 6), 16) << 8);
                        Win_col[s] += (Integer.parseInt(Win_str[s].substring(Win_pt + 6, Win_pt + 8), 16));
                        Win_pt += 8;
                    } else if ((Win_pt <= Win_str[s].length() - 6) && (Win_str[s].charAt(Win_pt + 1) == 'l')) {    //音声
                        // Plays only for window 0, once this point is revealed, when bit 8 is
                        // armed, a voice is chosen and none is marked playing. Clearing bit 8
                        // makes this one-shot.
                        if ((Win_ct2 < nm + 1) && ((voice_fl & 8) != 0) && (voice_now != 0) && (s == 0) && ((voice_fl & 1) == 0)) {
                            voice_fl &= ~8;
                            voice_set(voice_now - 1);
                            voice_fl |= 1;
                        }
                        Win_pt += 6;
                    }
                } else {    //文字表示
                    // Characters before Win_sst[s] are neither drawn nor counted, but commands
                    // there still run, so colours set earlier stay in effect.
                    if (Win_sst[s] <= Win_pt) {
                        int sf = 1;
                        char ch_disp = Win_str[s].charAt(Win_pt);
                        // sf 1 is printable ASCII or space, sf 2 is half-width katakana, and sf 0
                        // is everything else. Types 1 and 2 take one cell; type 0 takes two.
                        if ((ch_disp == ' ') || ((ch_disp >= 0x21) && (ch_disp <= 0x7e))) sf = 1;
                        else sf = 0;
                        if ((ch_disp >= 0xff61) && (ch_disp <= 0xff9f)) sf = 2;        //半角カナは半角文字
                        // Text wraps before the last two cells of a row. Only 、 。 ！ ？ 』 may land
                        // exactly at ST_ROW - 2 and stay on the row; any other character moves to
                        // the start of the next row.
                        if (Win_ct % ST_ROW >= ST_ROW - 2) {                        //句読点を上のマージンへ
                            if ((Win_ct % ST_ROW == ST_ROW - 2 && (ch_disp == 0x3001 || ch_disp == 0x3002 || ch_disp == 0xff01 || ch_disp == 0xff1f || ch_disp == 0x300f)))
                                Win_stab++;
                            else Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                        }
                        if (Win_func_T == 1) {
                            if (Win_ct < ST_ROW * sy) {
                                Win_func[s][Win_ct / ST_ROW] |= 1;
                                Win_func0[s][Win_ct / ST_ROW] = Win_func_T0;
                            }
                        }
                        // Win_ct2 counts drawn characters plus wait, page and hidden-break steps,
                        // so nm is the reveal position. nm = 0 shows only the first step, and rows
                        // past sy are counted but not drawn.
                        if ((Win_ct2 < nm + 1) && (Win_ct < ST_ROW * sy)) {        //ctのwsとnmによる判定
                            int st_x, st_y, color;
                            switch (tp & 0xff) {
                                case 1:
                                    if (((tp & 0x100) != 0) && fst_f == 0) {
                                        if (sf != 0) x += 12;
                                        else x += 6;
                                        fst_f = 1;
                                    }
                                    st_x = (Win_ct % ST_ROW) * 6;
                                    st_y = (Win_ct / ST_ROW) * 14;
                                    if (sf != 0) st_x -= 3;        //全角1/周り2、半角1/周り3なので、文字修正
                                    if (sf == 1) spr_get2(0, 4, -1, st_x + x, st_y + y - 1, 8,
                                            Win_str[s].charAt(Win_pt), 9, Win_col[s], 1);
                                    else if (sf == 2) spr_get2(0, 4, -1, st_x + x, st_y + y, 8,
                                            Win_str[s].charAt(Win_pt), 9, Win_col[s], 1);
                                    else spr_get2(0, 4, -1, st_x + x, st_y + y, 8,
                                                Win_str[s].charAt(Win_pt), 11, Win_col[s], 1);
                                    break;
                                case 0:
                                case 2:
                                    if (((tp & 0x100) != 0) && fst_f == 0) {
                                        if (sf != 0) x += f_pitch_x << 1;
                                        else x += f_pitch_x;
                                        fst_f = 1;
                                    }
                                    st_x = (Win_ct % ST_ROW) * f_pitch_x;
                                    st_y = (Win_ct / ST_ROW) * f_pitch_y;
                                    if (sf != 0) st_x -= f_pitch_x >> 1;        //全角1/周り2、半角1/周り3なので、文字修正
                                    // Marked rows whose voice matches voice_fl2 - 1 flash red,
                                    // with a green part cycling with systimer. For example,
                                    // systimer 16 gives 0xff8000.
                                    if (sy > 10 && ((Win_func[s][Win_ct / ST_ROW] & 1) != 0) && (Win_func0[s][Win_ct / ST_ROW] == voice_fl2 - 1))
                                        color = 0xff0000 + ((systimer * 8 & 0xff) << 8);
                                    else color = Win_col[s];
                                    if (sf == 1)
                                        spr_get2(0, 4, -1, st_x + x - 1, st_y + y - 1, 8,
                                                Win_str[s].charAt(Win_pt), f_sz * 9 / 10, color, 1);
                                    else if (sf == 2)
                                        spr_get2(0, 4, -1, st_x + x - 1, st_y + y, 8,
                                                Win_str[s].charAt(Win_pt), f_sz * 9 / 10, color, 1);
                                    else if (((MES_MODE & 1) != 0) && (Win_str[s].charAt(Win_pt) == 0x2026)) {        //…を・3つで表示（MES_MODEフラグ）
                                        spr_get2(0, 4, -1, st_x + x - 1 - f_pitch_x * 2 / 3, st_y + y, 8, 0x30fb, f_sz, color, 1);
                                        spr_get2(0, 4, -1, st_x + x - 1, st_y + y, 8, 0x30fb, f_sz, color, 1);
                                        spr_get2(0, 4, -1, st_x + x - 1 + f_pitch_x * 2 / 3, st_y + y, 8, 0x30fb, f_sz, color, 1);
                                    } else
                                        spr_get2(0, 4, -1, st_x + x - 1, st_y + y, 8,
                                                Win_str[s].charAt(Win_pt), f_sz, color, 1);
                                    break;
                            }
                        }
                        if (sf == 0) {
                            // A full-width character needs two cells. If only the row's last cell
                            // is free, it starts the next row instead of straddling.
                            if (Win_ct == (Win_ct / ST_ROW + 1) * ST_ROW - 1) Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW; else Win_ct += 2;
                        } else Win_ct += 1;
                        Win_ct2++;
                    }
                    Win_pt++;
                }
                if (Win_str[s].length() <= Win_pt) break;
            }
        }
    }

    /**
     * Returns the pixel width of the widest revealed row, or 0 for an inactive window. It mirrors
     * the cell rules of Window_draw, so the two must change together or centred text drifts.
     */
    private int Window_size(int s, int tp, int x, int y, int sx, int sy, int nm, float scale) {
        if (Win_flag[s] == 0) return 0;
        int Win_ct = 0, Win_ct2 = 0, Win_pt = 0, Win_stab = 0, ST_X_MAX = 0, ST_X_M_T = 0;
        int f_pitch_x = F_PITCH_X;
        if ((tp & 0xff) == 2) f_pitch_x = F_PITCH_X - 1;
        if (scale != 1 && (tp & 0xff) == 2) f_pitch_x++;
        f_pitch_x = (int) (f_pitch_x * scale);
        int ST_ROW = (sx + 1) * 2;
        while (true) {
            if (Win_str[s].charAt(Win_pt) == '$') {
                if (Win_sst[s] <= Win_pt && Win_ct != (Win_ct / ST_ROW) * ST_ROW)
                    Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                Win_pt++;
            } else if (Win_str[s].charAt(Win_pt) == '{') {
                Win_pt++;
            } else if (Win_str[s].charAt(Win_pt) == '}') {
                Win_pt++;
            } else if (Win_str[s].charAt(Win_pt) == '@') {
                if (Integer.parseInt(Win_str[s].substring(Win_pt + 3, Win_pt + 4), 16) == 1) Win_ct2++;        //隠し改行設定
                Win_pt += 4;
            } else if (Win_str[s].charAt(Win_pt) == '%') {
                if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'd')) {
                    Win_pt += 2;
                } else if ((Win_pt <= Win_str[s].length() - 8) && ((Win_str[s].charAt(Win_pt + 1) == 'p') || (Win_str[s].charAt(Win_pt + 1) == 'b'))) {
                    Win_pt += 8;
                } else if ((Win_pt <= Win_str[s].length() - 6) && ((Win_str[s].charAt(Win_pt + 1) == 'k') || (Win_str[s].charAt(Win_pt + 1) == 'l'))) {
                        Win_pt += 6;
                } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 's')) {
                    Win_ct2++;
                    Win_pt += 4;
                } else if ((Win_pt <= Win_str[s].length() - 5) && (Win_str[s].charAt(Win_pt + 1) == 'n')) {
                    if (Integer.parseInt(Win_str[s].substring(Win_pt + 4, Win_pt + 5), 16) == 1) Win_ct2++;
                    Win_pt += 5;
                } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 'f')) {
                    Win_pt += 4;
                } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 'w')) {
                    Win_ct2++;
                    Win_pt += 4;
                } else if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'x')) {
                    Win_pt += 2;
                } else if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'v')) {
                    Win_pt += 2;
                } else if ((Win_pt <= Win_str[s].length() - 8) && (Win_str[s].charAt(Win_pt + 1) == 'c')) {
                    Win_pt += 8;
                }
            } else {
                if (Win_sst[s] <= Win_pt) {
                    int sf = 1;
                    char ch_disp = Win_str[s].charAt(Win_pt);
                    // Half-width katakana is folded into sf 1 here, since only width matters.
                    if ((ch_disp != ' ') && ((ch_disp < 0x21) || (ch_disp > 0x7e)) && ((ch_disp < 0xff61) || (ch_disp > 0xff9f))) sf = 0;

                    if (Win_ct % ST_ROW >= ST_ROW - 2) {
                        if ((Win_ct % ST_ROW == ST_ROW - 2 && (ch_disp == 0x3001 || ch_disp == 0x3002 || ch_disp == 0xff01 || ch_disp == 0xff1f || ch_disp == 0x300f)))
                                Win_stab++;
                        else Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                    }
                    if ((Win_ct2 < nm + 1) && (Win_ct < ST_ROW * sy)) {
                        switch (tp & 0xff) {
                            case 1:
                                // Row width restarts whenever a character begins at a row's first
                                // cell.
                                if (Win_ct % ST_ROW == 0) ST_X_M_T = 0;
                                if (sf == 1) {
                                    ST_X_M_T += 6;
                                } else ST_X_M_T += 12;        //全角2個分
                                if (ST_X_MAX <= ST_X_M_T) ST_X_MAX = ST_X_M_T;
                                break;
                            case 0:
                            case 2:
                                if (Win_ct % ST_ROW == 0) ST_X_M_T = 0;
                                if (sf == 1) ST_X_M_T += f_pitch_x; else ST_X_M_T += f_pitch_x << 1;        //全角2個分
                                if (ST_X_MAX <= ST_X_M_T) ST_X_MAX = ST_X_M_T;
                                break;
                        }
                    }
                    if (sf == 0) {
                        if (Win_ct == (Win_ct / ST_ROW + 1) * ST_ROW - 1) Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW; else Win_ct += 2;
                    } else Win_ct += 1;
                    Win_ct2++;
                }
                Win_pt++;
            }
            if (Win_str[s].length() <= Win_pt) break;
        }
        return ST_X_MAX;
    }

    /**
     * Finds the string offset where display row nl begins and stores it in Win_sst[s]. Returns
     * false when the text ends before reaching that row.
     */
    private static boolean Window_l_sc(int s, int sx, int nl) {
        boolean result = true;
        // Reset first so that an early return leaves the whole text visible.
        Win_sst[s] = 0;
        if (nl == 0 || Win_flag[s] == 0) return result;
        
        int Win_ct = 0, Win_pt = 0;
        int z_len, ST_ROW = (sx + 1) * 2;
        z_len = Win_str[s].length();
        while (true) {
            if (Win_str[s].charAt(Win_pt) == '$') {
                if (Win_ct != (Win_ct / ST_ROW) * ST_ROW) Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                Win_pt++;
                if (Win_ct / ST_ROW == nl) break;
            } else if (Win_str[s].charAt(Win_pt) == '{') {
                Win_pt++;
            } else if (Win_str[s].charAt(Win_pt) == '%') {
                // Only these command letters are skipped here. Any other character, including '@'
                // and '}', is measured as text.
                if ((Win_pt <= z_len - 2) && ((Win_str[s].charAt(Win_pt + 1) == 'x') || (Win_str[s].charAt(Win_pt + 1) == 'v'))) {
                    Win_pt += 2;
                } else if ((Win_pt <= z_len - 8) && (Win_str[s].charAt(Win_pt + 1) == 'c')) {
                    Win_pt += 8;
                } else if ((Win_pt <= z_len - 4) && (Win_str[s].charAt(Win_pt + 1) == 'f')) {
                    Win_pt += 4;
                } else if ((Win_pt <= z_len - 5) && (Win_str[s].charAt(Win_pt + 1) == 'n')) {
                    Win_pt += 5;
                } else if ((Win_pt <= z_len - 6) && (Win_str[s].charAt(Win_pt + 1) == 'k')) {
                    Win_pt += 6;
                }
            } else {
                char ch_disp = Win_str[s].charAt(Win_pt);
                if (Win_ct % ST_ROW >= ST_ROW - 2) {
                    if (Win_ct % ST_ROW == ST_ROW - 2 && (ch_disp == 0x3001 || ch_disp == 0x3002 || ch_disp == 0xff01 || ch_disp == 0xff1f || ch_disp == 0x300f)) {
                        Win_ct += 2;
                    } else {
                        Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                        // The increment below undoes this, so the same character is measured again
                        // at the new row start. If that row is nl, Win_sst points at this
                        // character.
                        Win_pt--;
                    }
                } else {
                    if ((ch_disp == ' ') || ((ch_disp >= 0x21) && (ch_disp <= 0x7e))) Win_ct += 1;
                    else if ((ch_disp >= 0xff61) && (ch_disp <= 0xff9f)) Win_ct += 1;
                    else Win_ct += 2;
                }
                Win_pt++;
                if (Win_ct / ST_ROW == nl) break;
            }
            if (z_len <= Win_pt) break;
        }
        Win_sst[s] = Win_pt;
        if (z_len <= Win_pt) result = false;
        return result;
    }
    
    /**
     * Returns false if window 0 has any displayable character at or after adr. Returns true if
     * only these commands remain or window 0 is inactive.
     */
    private boolean Window_l_chk(int adr) {
        boolean result = true;
        if (Win_flag[0] != 0) {
            int Win_pt = adr, len, flag = 0;
            len = Win_str[0].length();
            
            while (len > Win_pt) {
                if (Win_str[0].charAt(Win_pt) == '$') {
                    Win_pt++;
                } else if (Win_str[0].charAt(Win_pt) == '{') {
                    Win_pt++;
                } else if (Win_str[0].charAt(Win_pt) == '%') {
                    if ((Win_pt <= len - 2) && ((Win_str[0].charAt(Win_pt + 1) == 'x') || (Win_str[0].charAt(Win_pt + 1) == 'v'))) {
                        Win_pt += 2;
                    } else if ((Win_pt <= len - 8) && (Win_str[0].charAt(Win_pt + 1) == 'c')) {
                        Win_pt += 8;
                    } else if ((Win_pt <= len - 4) && (Win_str[0].charAt(Win_pt + 1) == 'f')) {
                        Win_pt += 4;
                    } else if ((Win_pt <= len - 5) && (Win_str[0].charAt(Win_pt + 1) == 'n')) {
                        Win_pt += 5;
                    } else if ((Win_pt <= len - 6) && (Win_str[0].charAt(Win_pt + 1) == 'k')) {
                        Win_pt += 6;
                    }
                } else {
                    flag = 1;
                    break;
                }
            }
            if (flag == 1) result = false;
        }
        return result;
    }

}
