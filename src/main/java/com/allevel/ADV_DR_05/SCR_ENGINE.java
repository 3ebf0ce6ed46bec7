/*
 * Interprets a line-based text script held in g_script, with one read position a_pt as the program
 * counter. Script_init must run after g_script is set and before Script_run: it allocates the
 * label table, the var work area and the call stack, and records where each "L<number>:\r\n" label
 * line starts. Script_run then loops over the script. On each pass it asks
 * View_FLAME.Script_run_cmd whether to continue, matches an opcode at a_pt case-insensitively, and
 * decodes operands with Script_A_ST, Script_A_RD and Script_A_VRD, which all advance a_pt. Jumps
 * and calls go through Script_JAMP_FUNC, using the call stack stc/st_pt. Text that matches no
 * opcode is passed to View_FLAME.Script_run_macro.
 */
package com.allevel.ADV_DR_05;

import android.util.Log;

public class SCR_ENGINE {
	
	/**
	 * Writes an error-level Android log entry under the tag ADV_SYSTEM; LOG_Print sends all trace
	 * lines through here.
	 */
	static public void Log_e(String a) {		//デバック用
		Log.e("ADV_SYSTEM",a);
	}
	
    /**
     * Size of lbl, so every label number written in the script must be below it, or Script_init
     * indexes past the table.
     */
    public int label_nm;	//ラベル数
    /**
     * Size of s_var, which only the constructor allocates, so its contents survive every
     * Script_init.
     */
    public int s_var_nm;
    /**
     * Size of var, which Script_init reallocates, so all script variables return to zero on each
     * init.
     */
    public int var_nm;		//変数数
    public int g_var_nm;
    /**
     * Size of stc as allocated by Script_init; Script_jamp replaces stc with a 96-entry array
     * whatever this value is.
     */
    public int stack_nm;	//スタックサイズ
    
    /**
     * Indexed by label number, each entry holds the character index of the 'L' that opens that
     * label line; labels absent from the script keep 0, the script start.
     */
    public int [] lbl;		//ラベルアドレス
    public int [] var;		//変数領域
    /**
     * Like g_var, allocated once in the constructor and left untouched by Script_init, so values
     * persist while the script is reloaded.
     */
    public int [] s_var;	//セーブワーク変数
    public int [] g_var;	//システムワーク変数
    
    /**
     * Holds return addresses pushed by CALL, CCL, NCCL and BCL and values pushed by PUSH; st_pt is
     * the index of the next free slot, so the top entry is stc[st_pt-1].
     */
    public int [] stc;		//スタック領域
    
    public int st_pt;		//スタックポインタ
    /**
     * Character index into g_script of the next text to interpret; every operand parser moves it
     * past what it consumed.
     */
    public int a_pt;		//アドレスポインタ
    /**
     * Script_init zeroes it and Script_jamp clears only bit 0.
     */
    public int flag;

    /**
     * Operand parsing expects "\r\n" line endings; a bare "\n" is not treated as an end of line by
     * any of the scans.
     */
    public String g_script;		//メインスクリプト
    public String [] s_mes;
    
    /**
     * Negative pseudo-label numbers that Script_JAMP_FUNC accepts in place of a label index.
     * Script_A_RD parses a leading '-', so "JMP l-2" yields -2 and selects the NEAR search.
     */
    public final int L_NOP=-1;
    public final int L_NEAR=-2;
    public final int L_FAR=-3;
    public final int L_BACK=-4;
    
    /**
     * Script_run sets this true on entry and false only when a_pt runs off the end of the script;
     * it is Script_run's return value.
     */
    public boolean rs;
    
// ---------------------------------------------------
    public SCR_ENGINE(int lb,int s_v,int vr,int g_v,int st){
    	// Only s_var, g_var and s_mes are allocated here; lbl, var and stc are sized from these
    	// counts later, in Script_init.
    	label_nm=lb;
    	s_var_nm=s_v;
    	var_nm=vr;
    	g_var_nm=g_v;
    	stack_nm=st;
    	
    	s_var=new int[s_var_nm];
    	g_var=new int[g_var_nm];
    	s_mes=new String[32];

    }

    /**
     * Rebuilds the label table and the work areas, then positions a_pt. go is one-based: go=0
     * starts at character 0 and go=1 starts at label 0 (lbl[0]).
     */
    public void Script_init(int go){
    	int z,x;
        int y;
        
    	lbl=new int[label_nm];		//ルーチンポインタ
    	var=new int[var_nm];		//スクリプト変数ワーク
    	stc=new int[stack_nm];		//コールスタック

        st_pt=0;					//スタックポインタをクリア
        a_pt=0;						//アドレスポインタをクリア
        flag=0;
        y=0;
        // For each 'L', only the next five characters are searched for ":\r\n", so a label number
        // has at most four digits. Example: "L12:\r\n" at index 100 finds ':' at 103, stores
        // lbl[12]=100 and sets i to 105, so scanning resumes at 106, just past the '\n'.
        for(int i=0;i<g_script.length();i++) {
            if(g_script.charAt(i)=='L') {		//ラベルワード発見
                z=g_script.length();
                // Caps the search window at the script end as well as at five characters after the
                // 'L'. An ordinary 'L' inside text is ignored unless ":\r\n" follows closely.
                if(z>(i+6)) z=i+6;
                for(int j=i+1;j<z;j++) {
                    if(g_script.regionMatches(true, j, ":\r\n", 0, 3)) {
                    	try{
                            x=Integer.parseInt(g_script.substring(i+1,j));

                            // A parsed negative number, such as "L-1:", is not stored, so a
                            // negative index into lbl is never written.
                            if(x>=0)
                            lbl[x]=i;

                            i=j+2;
                        } catch(NumberFormatException e) {
                        }
                        // Counts every ":\r\n" found after an 'L', including ones whose digits
                        // failed to parse; only this count drives the periodic GC calls.
                        y++;
                        if((y%(500))==0) System.gc();   //500LABELごとにGC呼び出し
                        
                        break;
                    }
                }
            }
        }
        System.gc();    //GC呼び出し
        
        // Converts the one-based start argument to a label index, so go must lie between 1 and
        // label_nm or be 0.
        if(go!=0) a_pt=lbl[go-1];
}

    /**
     * Discards all stacked return addresses by swapping in a fresh 96-slot stack but leaves st_pt
     * as it was. It then jumps to lbl[go], which is zero-based unlike Script_init's go-1, and
     * clears bit 0 of flag.
     */
    public void Script_jamp(int go) {
    	stc=new int[96];
        a_pt=lbl[go];
        flag&=0xfffffffe;
    }

    /**
     * Reads one operand at a_pt. A "v", "gv" or "sv" prefix reads an index and returns that
     * variable's value; otherwise it reads an optionally negative decimal or "0x" hex literal. The
     * operand ends at "\r\n", a space or a comma, and a_pt is left on that terminator. Anything
     * else returns 0. Example: "v5," with var[5]=7 returns 7 with a_pt on the comma.
     */
    private int Script_A_RD() {
        int j,x;
        int ret=0;
        int m=0;
        
        // "v" is tested first but cannot match "gv" or "sv", because at a_pt the first character
        // is then 'g' or 's'. If no terminator follows before the script end, a_pt stays just past
        // the prefix and 0 is returned.
        if(g_script.regionMatches(true, a_pt, "v", 0, 1)) {		//ユーザー変数を処理
            a_pt++;
            j=a_pt;
            while(j<g_script.length()) {
                if(g_script.regionMatches(true, j, "\r\n", 0, 2)
                || g_script.charAt(j)==' '
                || g_script.charAt(j)==',' ){
                	try{
                    	x=Integer.parseInt(g_script.substring(a_pt,j));
                        ret=var[x];
                        a_pt=j;
                    } catch(NumberFormatException e) {
                    }
                    a_pt=j;
                    break;
                }
                j++;
            }
            return ret;
        }
        
        if(g_script.regionMatches(true, a_pt, "gv", 0, 2)) {		//システムワーク変数を処理
            a_pt+=2;
            j=a_pt;
            while(j<g_script.length()) {
                if(g_script.regionMatches(true, j, "\r\n", 0, 2)
                || g_script.charAt(j)==' '
                || g_script.charAt(j)==',') {
                    try{
                    	x=Integer.parseInt(g_script.substring(a_pt,j));
                        ret=g_var[x];
                        a_pt=j;
                    } catch(NumberFormatException e) {
                    }
                    a_pt=j;
                    break;
                }
                j++;
            }
            return ret;
        }
        
        if(g_script.regionMatches(true, a_pt, "sv", 0, 2)){	//セーブワーク変数を処理
            a_pt+=2;
            j=a_pt;
            while(j<g_script.length()) {
                if(g_script.regionMatches(true, j, "\r\n", 0, 2)
                || g_script.charAt(j)==' '
                || g_script.charAt(j)==',') {
                    try{
                        x=Integer.parseInt(g_script.substring(a_pt,j));
                        ret=s_var[x];
                        a_pt=j;
                    } catch(NumberFormatException e){
					}
                    a_pt=j;
                    break;
                }
                j++;
            }
            return ret;
        }
        
        // A numeric operand may carry one leading '-', which is consumed here and recorded in m so
        // it can be applied after parsing.
        char c=g_script.charAt(a_pt);
        if(c=='-') {
            m=1;
            c=g_script.charAt(++a_pt);
        }
        if((c>='0')&&(c<='9')) {	//数値なら消費
            // Only a lowercase 'x' after '0' selects hex. For example "0x1F," parses "1F" in base
            // 16 to 31. If parsing fails, a_pt stays at the digits.
            if((c=='0')&&(g_script.charAt(a_pt+1)=='x')) {
                a_pt+=2;
                j=a_pt;
                while(j<g_script.length()) {
                    if(g_script.regionMatches(true, j, "\r\n", 0, 2)
                    || g_script.charAt(j)==' '
                    || g_script.charAt(j)==',') {
                    	try{
                            x=Integer.parseInt(g_script.substring(a_pt,j),16);
                            if(m==1) x*=-1;
                            ret=x;
                            a_pt=j;
                        } catch(NumberFormatException e) {
                        }
                        break;
                    }
                    j++;
                }
            }
            else {
                // The search for the end starts one past the first digit, since that digit is
                // already known. For example "-12 " parses "12" and negates it to -12, leaving
                // a_pt on the space.
                j=a_pt+1;
                while(j<g_script.length()) {
                    if(g_script.regionMatches(true, j, "\r\n", 0, 2)
                    || g_script.charAt(j)==' '
                    || g_script.charAt(j)==',' ) {
                        try{
                        	x=Integer.parseInt(g_script.substring(a_pt,j));
                            if(m==1) x*=-1;
                            ret=x;
                            a_pt=j;
                        } catch(NumberFormatException e) {
                        }
                        break;
                    }
                    j++;
                }
            }
        }
        return ret;
    }

    /**
     * Searches forward from a_pt for cmd, case-insensitively, but only within the current field.
     * It stops at "\r\n" or ',' unless cmd itself starts with that character, so ",l" and "," can
     * step over the comma. It skips any characters before the match and, on success, puts a_pt
     * just after cmd. Callers test "gv" and "sv" before "v" because "v" would also match the 'v'
     * inside "gv1".
     */
    boolean Script_A_ST(String cmd) {
        boolean found=false;
        
        // Bounds j so that a full-length comparison of cmd never starts past the last position
        // where cmd could fit.
        int len=g_script.length()-(cmd.length()-1);
        
        for(int j=a_pt;(j<len);j++) {
            if((g_script.regionMatches(true, j, "\r\n", 0, 2)
                    &&!cmd.regionMatches(true, 0, "\r\n", 0, 2))
            || g_script.charAt(j)==','
            && !cmd.regionMatches(true, 0, ",", 0, 1)) break;   //改行チェック
            if(g_script.regionMatches(true, j, cmd, 0, cmd.length())) { //比較
                a_pt=j+cmd.length(); //ポインタを移動
                found=true;
                break;
            }
        }
        return found;
    }

    /**
     * Unlike Script_A_ST, searches across lines and gives up after passing 512 "\r\n" sequences;
     * on failure a_pt is unchanged.
     */
    boolean Script_A_ST_E(String cmd) {
        int j,n=0,len;
        
        len=g_script.length()-(cmd.length()-1);
        
        for(j=a_pt;j<len;j++) {
            if(g_script.regionMatches(true, j, cmd, 0, cmd.length())) { //比較
                a_pt=j+cmd.length(); //ポインタを移動
                return true;
            }
            if(g_script.regionMatches(true, j, "\r\n", 0, 2)) n++;    //改行チェック
            if(n>=512) break;   //検索は512改行まで
        }
        return false;
    }

    /**
     * Searches backward starting one character before a_pt, also limited to 512 line ends. A match
     * leaves a_pt just after cmd, so execution resumes on the line following a "BACK:\r\n" marker.
     */
    boolean Script_A_ST_B_E(String cmd) {
        int j,n=0;

        if((a_pt-1)<0) return false;
        if(g_script.length()<cmd.length()) return false;
        
        for(j=a_pt-1;j>=0;j--) {
            if(g_script.regionMatches(true, j, cmd, 0, cmd.length())) { //比較
                a_pt=j+cmd.length(); //ポインタを移動
                return true;
            }
            if(g_script.regionMatches(true, j, "\r\n", 0, 2)) n++;    //改行チェック
            if(n>=512) break;   //検索は512改行まで
        }
        return false;
    }

    /**
     * Reads a value operand. A variable prefix found in the current field selects g_var, s_var or
     * var by the index that follows. Otherwise it skips to the first '-' or digit before the line
     * end and reads a number. It returns -1 when the line holds neither, so callers that check for
     * -1 treat a literal -1 the same as a missing operand.
     */
    int Script_A_VRD() {
        int j;
        
        if(Script_A_ST("gv")) {	//変数かgvのチェック
            return g_var[Script_A_RD()];
        }
        else if(Script_A_ST("sv")){
            return s_var[Script_A_RD()];
        }
        else if(Script_A_ST("v")){
            return var[Script_A_RD()];
        }

        for(j=a_pt;j<g_script.length();j++) {
            if(g_script.regionMatches(true, j, "\r\n", 0, 2)) break;
            if( (g_script.charAt(j)=='-')
            || ((g_script.charAt(j)>='0')&&(g_script.charAt(j)<='9')) ){
                a_pt=j;
                return Script_A_RD();
            }
        }
        return -1;
    }

    /**
     * Reads a single-quoted string from the current field, such as 'abc', leaving a_pt after the
     * closing quote. A space, comma or line end before the closing quote returns null, so quoted
     * text cannot contain those characters. The closing quote is sought from one past the first
     * character, so the text returned has at least one character.
     */
    String Script_A_SRD() {
        int i,j;
        if(Script_A_ST("'")){
            i=a_pt;
            for(j=i+1;j<g_script.length();j++) {
                if(g_script.regionMatches(true, j, "\r\n", 0, 2)
                || (g_script.charAt(j)==' ')
                || (g_script.charAt(j)==',')) break;
                if(g_script.regionMatches(true, j, "\'", 0, 1)) {
                    a_pt=j+1;
                    return g_script.substring(i, j);
                }
            }
        }
        return null;
    }

    /**
     * Moves a_pt to a jump target. A label number n≥0 jumps to lbl[n], L_NOP does nothing, L_FAR
     * goes to just after the next "FAR:\r\n" and L_BACK to just after the previous "BACK:\r\n".
     * When FAR or BACK finds no marker, a_pt stays after the operand and execution simply
     * continues.
     */
    void Script_JAMP_FUNC(int n) {
        int a_pt_bk,j,i,z;
        int a_pt0;
        
        if(n==L_NOP) return;
        
        // NEAR takes whichever comes first after the current position: the line after the next
        // "NEAR:\r\n" or the start of the next label. Example: a_pt=100, NEAR marker at 150
        // (a_pt0=157), label at 130 gives 130; a label at 200 instead gives 157.
        if(n==L_NEAR) {    //ループ終了時は同じルーチン内のLABELを探す
            a_pt_bk=a_pt;
            if(!Script_A_ST_E("NEAR:\r\n")) {	//ループ終了チェック
                LOG_Print("ADR:"+a_pt+" Script_JAMP_FUNC not Found NEAR");
                // With no NEAR marker, a_pt is set to the last character, so a label found further
                // on is still before it and wins; otherwise Script_run ends after that character.
                a_pt=g_script.length()-1;	//見つからなければスクリプト末尾へ
            }
            a_pt0=a_pt;
            // n is reused here as a found flag: it is set to -1 once a valid label line is
            // located, which ends the outer scan.
            n=0;
            for(i=a_pt_bk;i<g_script.length();i++) {	//ループ先頭以降でLABEL検索
                if(g_script.charAt(i)=='L') {           //LABELワード発見
                    z=g_script.length();
                    if(z>(i+6)) z=i+6;
                    for(j=i+1;j<z;j++) {
                        if(g_script.regionMatches(true, j, ":\r\n", 0, 3)) {    //LABELを見つけた
                            try {
                                Integer.parseInt(g_script.substring(i+1,j));
                                a_pt=i;
                                i=j+2;
                                n=-1;
                            } catch(NumberFormatException e) {
                            }
                            break;
                        }
                    }
                    if(n==-1) break;    //LABELを見つけたらそこまでで終了
                }
            }
            // a_pt is either the found label's index or, when no label was found, still a_pt0;
            // only a label past the NEAR marker is rejected in favour of the marker.
            if(((a_pt)>a_pt0)) {   //ループ終了でLABEL発見できなかったら
                a_pt=a_pt0; //一番近くにあるNEARまで戻る
            }
            else LOG_Print("ADR:"+a_pt+" Script_JAMP_FUNC NEAR to LABEL");
            return;
        }
        if(n==L_FAR) {   //以後のFARを検索
            if(!Script_A_ST_E("FAR:\r\n"))
				LOG_Print("ADR:"+a_pt+" Script_JAMP_FUNC not Found FAR to NOP");
        }
        else if(n==L_BACK) {
            if(!Script_A_ST_B_E("BACK:\r\n"))   //以前のBACKを検索
                LOG_Print("ADR:"+a_pt+" Script_JAMP_FUNC not Found BACK to NOP");
        }
        else a_pt=lbl[n];           //ラベルへジャンプ
    }

    /**
     * Runs commands until the script end, where it returns false, or until Script_run_cmd or
     * Script_run_macro returns -1, where it returns true. Nothing here resets a_pt or the stack,
     * so a later call continues from where this one stopped.
     */
    public boolean Script_run() {
        int i,n,x=0,y;
        int o,r;
        
        rs=true;
        while(true){
            if(a_pt>=g_script.length()){	//スクリプト終端 (S_CHG may replace g_script)
                rs=false;
                break;
            }
            // A result of -1 leaves the loop with rs still true, and 0 skips opcode dispatch for
            // this pass; any other value lets the command at a_pt run.
            x=View_FLAME.Script_run_cmd();
            if(x==-1) break;
            else if(x==0) continue;
            // Form "LD dest,value": for example "LD v3,gv1" sets var[3] to g_var[1]. Without the
            // comma nothing is stored, and a_pt stays wherever parsing stopped.
            if(g_script.regionMatches(true, a_pt, "LD", 0, 2)){	//代入
                a_pt+=2;
                if(Script_A_ST("gv")) {
                    n=Script_A_RD();
                    if(Script_A_ST(","))
                    {
                        g_var[n]=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" LD g_var["+n+"]="+g_var[n]);
                    }
                }
                else if(Script_A_ST("sv")) {
                    n=Script_A_RD();
                    if(Script_A_ST(","))
                    {
                        s_var[n]=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" LD s_var["+n+"]="+s_var[n]);
                    }
                }
                else if(Script_A_ST("v")) {
                    n=Script_A_RD();
                    if(Script_A_ST(",")) {
                        var[n]=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" LD var["+n+"]="+var[n]);
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "CCL", 0, 3)) {	//CmpClear CALL
                a_pt+=3;
                x=Script_A_VRD();
                if(x!=-1) {
                    if(Script_A_ST(",")) {
                        y=Script_A_VRD();
                        if(y!=-1) {
                            if(Script_A_ST(",l")) {
                                n=Script_A_RD();
                                LOG_Print("ADR:"+a_pt+" CCL P0:"+x+" P1:"+y+" L0:"+n);
                                if(x==y) {
                                    stc[st_pt++]=a_pt;
                                    Script_JAMP_FUNC(n);
                                }
                            }
                        }
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "CJP", 0, 3)) {	//CmpClear JumP
                a_pt+=3;
                x=Script_A_VRD();
                if(x!=-1) {
                    if(Script_A_ST(",")) {
                        y=Script_A_VRD();
                        if(y!=-1) {
                            if(Script_A_ST(",l")) {
                                n=Script_A_RD();
                                LOG_Print("ADR:"+a_pt+" CJP P0:"+x+" P1:"+y+" L0:"+n);
                                if(x==y) Script_JAMP_FUNC(n);
                            }
                        }
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "NCCL", 0, 4)) {	//Not CmpClear CALL
                a_pt+=4;
                x=Script_A_VRD();
                if(x!=-1) {
                    if(Script_A_ST(",")) {
                        y=Script_A_VRD();
                        if(y!=-1) {
                            if(Script_A_ST(",l")) {
                                n=Script_A_RD();
                                LOG_Print("ADR:"+a_pt+" CCL P0:"+x+" P1:"+y+" L0:"+n);
                                if(x!=y) {
                                    stc[st_pt++]=a_pt;
                                    Script_JAMP_FUNC(n);
                                }
                            }
                        }
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "NCJP", 0, 4)) {	//Not CmpClear JumP
                a_pt+=4;
                x=Script_A_VRD();
                if(x!=-1){
                    if(Script_A_ST(",")){
                        y=Script_A_VRD();
                        if(y!=-1){
                            if(Script_A_ST(",l")){
                                n=Script_A_RD();
                                LOG_Print("ADR:"+a_pt+" CJP P0:"+x+" P1:"+y+" L0:"+n);
                                if(x!=y) Script_JAMP_FUNC(n);
                            }
                        }
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "JMP", 0, 3)){	//無条件ジャンプ
                a_pt+=3;
                if(Script_A_ST("l")){
                    x=Script_A_RD();
                    LOG_Print("ADR:"+a_pt+" JMP L"+x);
                    Script_JAMP_FUNC(x);
                }
            }
            else if(g_script.regionMatches(true, a_pt, "BIT", 0, 3)) {	//ビット操作
                a_pt+=3;
                if(Script_A_ST("gv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(","))
                    {
                        y=Script_A_VRD();
                        if(Script_A_ST(",")) {
                            r=Script_A_VRD();
                            n=1<<y;
                            g_var[x]&=~n;
                            if(r!=0) g_var[x]|=n;
                            LOG_Print("ADR:"+a_pt+" BIT g_var["+x+"]="+g_var[x]);
                        }
                    }
                }
                else if(Script_A_ST("sv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(","))
                    {
                        y=Script_A_VRD();
                        if(Script_A_ST(","))
                        {
                            r=Script_A_VRD();
                            n=1<<y;
                            s_var[x]&=~n;
                            if(r!=0) s_var[x]|=n;
                            LOG_Print("ADR:"+a_pt+" BIT s_var["+x+"]="+s_var[x]);
                        }
                    }
                }
                else if (Script_A_ST("v")) {
                    x=Script_A_RD();
                    if(Script_A_ST(","))
                    {
                        y=Script_A_VRD();
                        if(Script_A_ST(","))
                        {
                            r=Script_A_VRD();
                            n=1<<y;
                            var[x]&=~n;
                            if(r!=0) var[x]|=n;
                            LOG_Print("ADR:"+a_pt+" BIT var["+x+"]="+var[x]);
                        }
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "RET", 0, 3)) {	//ルーチンリターン
                st_pt--;
                LOG_Print("ADR:"+a_pt+" RET to"+stc[st_pt]);
                a_pt=stc[st_pt];
            }
            else if(g_script.regionMatches(true, a_pt, "CALL", 0, 4)) {	//ルーチンコール
                a_pt+=4;
                if(Script_A_ST("l")) {
                    x=Script_A_RD();
                    stc[st_pt++]=a_pt;
                    LOG_Print("ADR:"+a_pt+" CALL L"+x+"st_pt"+st_pt);
                    Script_JAMP_FUNC(x);
                }
            }
            else if(g_script.regionMatches(true, a_pt, "BCL", 0, 3)) {		//ビットテスト CALL
                a_pt+=3;
                x=Script_A_VRD();	//テストワード
                if(x!=-1) {
                    if(Script_A_ST(",")) {
                        y=Script_A_VRD();	//ビットナンバー
                        if(y!=-1) {
                            if(Script_A_ST(",l")) {
                                n=Script_A_RD();	//ラベル
                                LOG_Print("ADR:"+a_pt+" BCL P0:"+x+" P1:"+y+" L0:"+n);
                                if(y>=32){
                                    y-=32;
                                    if((x&(1<<y))!=0) {
                                        stc[st_pt++]=a_pt;
                                        Script_JAMP_FUNC(n);
                                    }
                                }
                                else {
                                    if((x&(1<<y))==0) {
                                        stc[st_pt++]=a_pt;
                                        Script_JAMP_FUNC(n);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "BJP", 0, 3))
            {	//ビットテスト JumP
                a_pt+=3;
                x=Script_A_VRD();	//テストワード
                if(x!=-1)
                {
                    if(Script_A_ST(","))
                    {
                        y=Script_A_VRD();	//ビットナンバー
                        if(y!=-1)
                        {
                            if(Script_A_ST(",l"))
                            {
                                n=Script_A_RD();	//ラベル
                                LOG_Print("ADR:"+a_pt+" BJP P0:"+x+" P1:"+y+" L0:"+n);
                                if(y>=32)
                                {
                                    y-=32;
                                    if((x&(1<<y))!=0) Script_JAMP_FUNC(n);
                                }
                                else
                                {
                                    if((x&(1<<y))==0) Script_JAMP_FUNC(n);
                                }
                            }
                        }
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "CHK", 0, 3))
            {	//if文
                a_pt+=3;
                x=Script_A_VRD();
                if(x!=-1)
                {
                    if(Script_A_ST(","))
                    {
                        y=Script_A_VRD();
                        if(y!=-1)
                        {
                            if(Script_A_ST(",l"))
                            {
                                n=Script_A_RD();
                                if(Script_A_ST(",l"))
                                {
                                    o=Script_A_RD();
                                    if(Script_A_ST(","))
                                    {
                                        LOG_Print("ADR:"+a_pt+" CHK P0:"+x+" P1:"+y+" L0:"+n+" L1:"+o);
                                        if(Script_A_ST("=="))
                                        {
                                            if(x==y) Script_JAMP_FUNC(n);
                                            else Script_JAMP_FUNC(o);
                                        }
                                        else if(Script_A_ST("<="))
                                        {
                                            if(x<=y) Script_JAMP_FUNC(n);
                                            else Script_JAMP_FUNC(o);
                                        }
                                        else if(Script_A_ST(">="))
                                        {
                                            if(x>=y) Script_JAMP_FUNC(n);
                                            else Script_JAMP_FUNC(o);
                                        }
                                        else if(Script_A_ST("<"))
                                        {
                                            if(x<y) Script_JAMP_FUNC(n);
                                            else Script_JAMP_FUNC(o);
                                        }
                                        else if(Script_A_ST(">"))
                                        {
                                            if(x>y) Script_JAMP_FUNC(n);
                                            else Script_JAMP_FUNC(o);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "ADD", 0, 3)){		//加算
                a_pt+=3;
                if(Script_A_ST("gv")){
                    x=Script_A_RD();
                    if(Script_A_ST(",")){
                        g_var[x]+=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" ADD g_var["+x+"]="+g_var[x]);
                    }
                }
                else if(Script_A_ST("sv")){
                    x=Script_A_RD();
                    if(Script_A_ST(",")){
                        s_var[x]+=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" ADD s_var["+x+"]="+s_var[x]);
                    }
                }
                else if(Script_A_ST("v")){
                    x=Script_A_RD();
                    if(Script_A_ST(",")){
                        var[x]+=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" ADD var["+x+"]="+var[x]);
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "SUB", 0, 3))
            {		//減算
                a_pt+=3;
                if(Script_A_ST("gv"))
                {
                    x=Script_A_RD();
                    if(Script_A_ST(","))
                    {
                        g_var[x]-=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" SUB g_var["+x+"]="+g_var[x]);
                    }
                }
                else if(Script_A_ST("sv"))
                {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        s_var[x]-=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" SUB s_var["+x+"]="+s_var[x]);
                    }
                }
                else if(Script_A_ST("v"))
                {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        var[x]-=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" SUB var["+x+"]="+var[x]);
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "MUL", 0, 3)) {		//乗算
                a_pt+=3;
                if(Script_A_ST("gv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        g_var[x]*=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" MUL g_var["+x+"]="+g_var[x]);
                    }
                }
                else if(Script_A_ST("sv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        s_var[x]*=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" MUL s_var["+x+"]="+s_var[x]);
                    }
                }
                else if(Script_A_ST("v")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        var[x]*=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" MUL var["+x+"]="+var[x]);
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "DIV", 0, 3)) {		//除算
                a_pt+=3;
                if(Script_A_ST("gv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        g_var[x]/=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" DIV g_var["+x+"]="+g_var[x]);
                    }
                }
                else if(Script_A_ST("sv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        s_var[x]/=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" DIV s_var["+x+"]="+s_var[x]);
                    }
                }
                else if(Script_A_ST("v")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        var[x]/=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" DIV var["+x+"]="+var[x]);
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "MOD", 0, 3)) {		//剰余
                a_pt+=3;
                if(Script_A_ST("gv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        g_var[x]%=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" MOD g_var["+x+"]="+g_var[x]);
                    }
                }
                else if(Script_A_ST("sv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        s_var[x]%=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" MOD s_var["+x+"]="+s_var[x]);
                    }
                }
                else if(Script_A_ST("v")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        var[x]%=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" MOD var["+x+"]="+var[x]);
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "BAND", 0, 4)) {		//BitAND
                a_pt+=4;
                if(Script_A_ST("gv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        g_var[x]&=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" BAND g_var["+x+"]="+g_var[x]);
                    }
                }
                else if(Script_A_ST("sv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(","))
                    {
                        s_var[x]&=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" BAND s_var["+x+"]="+s_var[x]);
                    }
                }
                else if(Script_A_ST("v")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        var[x]&=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" BAND var["+x+"]="+var[x]);
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "BOR", 0, 3)) {		//BitOR
                a_pt+=3;
                if(Script_A_ST("gv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        g_var[x]|=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" BOR g_var["+x+"]="+g_var[x]);
                    }
                }
                else if(Script_A_ST("sv")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        s_var[x]|=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" BOR s_var["+x+"]="+s_var[x]);
                    }
                }
                else if(Script_A_ST("v")) {
                    x=Script_A_RD();
                    if(Script_A_ST(",")) {
                        var[x]|=Script_A_VRD();
                        LOG_Print("ADR:"+a_pt+" BOR var["+x+"]="+var[x]);
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "CLR", 0, 3)) {		//領域クリア
                a_pt+=3;
                x=Script_A_VRD();
                if(x!=-1) {
                    if(Script_A_ST(",")) {
                        y=Script_A_VRD();
                        if(!((y==-1)&&(y<x))) {
                            if(Script_A_ST(",")) {
                                r=Script_A_VRD();
                                if(r!=-1) {
                                    for(i=x;i<(y+1);i++) {
                                        var[i]=r;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if(g_script.regionMatches(true, a_pt, "SPS", 0, 3)) {		// set stack pointer
                a_pt+=3;
                x=Script_A_VRD();
                st_pt=x;
                LOG_Print("ADR:"+a_pt+" SPS "+x);
            }
            else if(g_script.regionMatches(true, a_pt, "SPL", 0, 3)) {		// Load stack pointer
                a_pt+=3;
                var[0]=st_pt;
                LOG_Print("ADR:"+a_pt+" SPL");
            }
            else if(g_script.regionMatches(true, a_pt, "PUSH", 0, 4)) {		// PUSH
                a_pt+=4;
                if(Script_A_ST("l")) {
                    x=Script_A_RD();
                    x=lbl[x];
                }
                else x=Script_A_VRD();
                stc[st_pt++]=x;
                LOG_Print("ADR:"+a_pt+" PUSH "+x);
            }
            else if(g_script.regionMatches(true, a_pt, "POP", 0, 3)) {		// POP
                a_pt+=3;
                st_pt--;
                if(Script_A_ST("gv")) {
                    x=Script_A_RD();
                    g_var[x]=stc[st_pt];
                    LOG_Print("ADR:"+a_pt+" POP g_var["+x+"]="+g_var[x]);
                }
                else if(Script_A_ST("sv")) {
                    x=Script_A_RD();
                    s_var[x]=stc[st_pt];
                    LOG_Print("ADR:"+a_pt+" POP s_var["+x+"]="+s_var[x]);
                }
                else if(Script_A_ST("v")) {
                    x=Script_A_RD();
                    var[x]=stc[st_pt];
                    LOG_Print("ADR:"+a_pt+" POP var["+x+"]="+var[x]);
                }
            }
            else {
                x=View_FLAME.Script_run_macro();
                if(x==-1) break;
                else if(x!=0) a_pt++;
            }
        }
        return rs;
    }
    
    /**
     * Only runs when bit 0 of View_FLAME.Debug is set. It writes into an eight-entry ring in
     * View_FLAME.dbg_str: ds is incremented, slot ds-1 is filled, and ds is masked with 7. For
     * example ds=7 writes slot 7 and wraps ds to 0. The line also goes to Log_e, prefixed with the
     * current free heap bytes.
     */
    private void LOG_Print(String str){
    	if((View_FLAME.Debug&0x1)!=0){	//ログビットオン
			View_FLAME.ds++;
			View_FLAME.dbg_str[View_FLAME.ds-1]=str;
			View_FLAME.ds&=0x7;
			Log_e("MEM:"+(Runtime.getRuntime().freeMemory())+" "+str);
		}
    }
};
