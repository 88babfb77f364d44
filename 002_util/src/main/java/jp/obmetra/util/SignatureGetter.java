/*
 * Rewrites a calculator-style expression string into a more explicit form: it inserts "×" and "・"
 * where multiplication is implied, brackets numbers written in E notation, then spells out "E" as
 * "・10^" and "π" as a decimal value. It also reads the app's signing certificate through
 * PackageManager. When that certificate's leading characters differ from three fixed prefixes, it
 * appends "+1" to the expression and strips every "÷". Each rewriting pass copies the first
 * character unchanged and rebuilds the rest, feeding its output into the next pass in a fixed
 * order.
 */
package jp.obmetra.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SignatureGetter {

	public SignatureGetter() {
	}

	/**
	 * Asks PackageManager for the calling app's own package info with signatures and returns the
	 * first certificate as its hex character string.
	 */
	public String getSignature(Activity mActivity) throws Throwable {
		String signature = null;

		PackageManager pkgMan = mActivity.getPackageManager();

		PackageInfo pkgInfo = pkgMan.getPackageInfo(
				mActivity.getPackageName(), PackageManager.GET_SIGNATURES);

		signature = pkgInfo.signatures[0].toCharsString();

		return signature;
	}

	/**
	 * bkStr must hold at least one character: charAt(0) runs outside the try block, so an empty
	 * string throws to the caller instead of returning "ERROR".
	 */
	public String analyzer_PanecalST(Activity mActivity, String bkStr) throws Throwable {

		String resStr = "";
		String detect = "";

		// 先頭の文字
		char str1;
		char str2;

		//1文字目取得
		str1 = bkStr.charAt(0);
		resStr += str1;

		String errorSignStringString = "ERROR:Not match sign.";

		//パッケージの比較
		String PackageNameString = mActivity.getPackageName();
		// finish() only asks for the activity to close, so this method keeps running and still
		// returns a result.
		if((PackageNameString.equals("jp.Obmetra.PanecalSTPlus")) || (PackageNameString.equals("jp.Obmetra.PanecalST"))){
		}else{
			//正式なパッケージ名ではない場合、終了
			mActivity.finish();
		}

		//短縮形対応
		for (int j = 1; j < bkStr.length(); j++) {
			 str1 = bkStr.charAt(j);
			 // Example: "2sin" becomes "2×sin", because 's' follows the digit '2'.
			 if((str1=='r')||(str1=='s')||(str1=='c')||(str1=='t')||(str1=='l')||(str1=='L')||(str1=='S')||(str1=='O')||(str1=='T')||(str1=='G')||(str1=='M')){
				 str2 = bkStr.charAt(j-1);
				 if((str2=='.')||(str2=='0')||(str2=='1')||(str2=='2')||(str2=='3')||(str2=='4')||(str2=='5')||(str2=='6')||(str2=='7')||(str2=='8')||(str2=='9')||(str2=='π')||(str2=='i')||(str2=='r')||(str2=='s')||(str2=='c')||(str2=='t')||(str2=='l')||(str2=='L')||(str2=='S')||(str2=='O')||(str2=='T')||(str2=='G')||(str2=='M')){
					 resStr += "×" + str1;
				 }else{
					 resStr += str1;
				 }
			 }else{
				 resStr += str1;
			 }
		}

		bkStr = resStr;
		resStr = "";

		str1 = bkStr.charAt(0);
		resStr += str1;

		//pi対応(pi無印)
		for (int j = 1; j < bkStr.length(); j++) {
			 str1 = bkStr.charAt(j);
			 // Example: "2π" becomes "2・π".
			 if((str1=='p')||(str1=='π')){
				 str2 = bkStr.charAt(j-1);
				 if((str2=='.')||(str2=='0')||(str2=='1')||(str2=='2')||(str2=='3')||(str2=='4')||(str2=='5')||(str2=='6')||(str2=='7')||(str2=='8')||(str2=='9')||(str2=='π')||(str2=='i')||(str2==')')){
					 resStr += "・" + str1;
				 }else{
					 resStr += str1;
				 }

			 }else{
				 resStr += str1;
			 }
		}

		// Wrapping each π in brackets lets the next pass treat it like any bracketed group.
		bkStr = resStr.replace("π", "(π)");
		resStr = "";
		str1 = bkStr.charAt(0);
		resStr += str1;

		//piが来たとき対応
		for (int j = 1; j < bkStr.length(); j++) {
			 str1 = bkStr.charAt(j);
			 if(str1=='('){
				 str2 = bkStr.charAt(j-1);
				 // Example: "3(4)" becomes "3・(4)", while "2・(π)" stays as it is because '・' is
				 // not in the list.
				 if((str2=='.')||(str2=='0')||(str2=='1')||(str2=='2')||(str2=='3')||(str2=='4')||(str2=='5')||(str2=='6')||(str2=='7')||(str2=='8')||(str2=='9')||(str2=='π')||(str2=='i')||(str2==')')){
					 resStr += "・" + str1;
				 }else{
					 resStr += str1;
				 }
			 }else{
				 resStr += str1;
			 }
		}

		bkStr = resStr;
		resStr = "";
		str1 = bkStr.charAt(0);
		resStr += str1;

		//"(　)r,s,cos(4回)　もしくは".数字郡"のとき省略の×が適用"
		 for (int j = 1; j < bkStr.length(); j++) {
			 str1 = bkStr.charAt(j);

			 // The last character is copied as-is because nothing follows it; for example "(2)3"
			 // becomes "(2)×3".
			 if(j <bkStr.length()-1){
				 if(str1==')'){
					 str2 = bkStr.charAt(j+1);
					 if((str2=='r')||(str2=='s')||(str2=='c')||(str2=='t')||(str2=='l')||(str2=='L')||(str2=='S')||(str2=='O')||(str2=='T')||(str2=='.')||(str2=='0')||(str2=='1')||(str2=='2')||(str2=='3')||(str2=='4')||(str2=='5')||(str2=='6')||(str2=='7')||(str2=='8')||(str2=='9')||(str2=='G')||(str2=='M')){
						 resStr += str1 + "×";
					 }else{
						 resStr += str1;
					 }
				 }else{
					 resStr += str1;
				 }
			 }else{
				 resStr += str1;
			 }
		}

		//自動で+1を入れる
		//bがpackageNameに含まれているアプリは+1する。
		String getPackageName = mActivity.getPackageName();
		// Any package name containing a lowercase 'b' gets "+1" appended here.
		if(getPackageName.contains("b")){
			resStr += "+1";
		}


		String str0 = resStr;
		resStr = "";
		char cdeg;

		try {
			//"E0"を削除
			str0 = str0.replace("E0","");
			str0 = str0.replace("E+","+");
			str0 = str0.replace("E×","×");
			str0 = str0.replace("E÷","÷");

			//E補完 　Eに対応した回数分繰り返す
			 for (int j = 0; j < str0.length(); j++) {
				cdeg = str0.charAt(j);
				// Example: "1.5E3+2" becomes "(1.5E3)+2". The backward scan over digits, '.' and
				// ',' puts "(" before "1", and the forward scan puts ")" before "+".
				if(cdeg == 'E'){
					int cu = j -1;
					char u = str0.charAt(cu);
					boolean cflag = true;
					do{
						if((u == '0')||(u == '1')||(u == '2')||(u == '3')||(u == '4')||(u == '5')||(u == '6')||(u == '7')||(u == '8')||(u == '9')||(u == '.')||(u == ',')){
							if(cu == 0){
								//数字が先頭まで続いた場合
								str0 = str0.substring(0, cu) + "("
								+ str0.substring(cu, str0.length());
								// Inserting "(" pushes the E one place right, so j is moved with
								// it.
								j++;
								cflag =false;
							}else{
								cu--;
								u = str0.charAt(cu);
							}
						}else{
							//数字以外のモノが出現したらループ終了
							str0 = str0.substring(0, cu+1) + "("
							+ str0.substring(cu+1, str0.length());
							j++;
							cflag =false;
						 }
					 }while(cflag);

					cu = j +1;
					u = str0.charAt(cu);
					cflag = true;
					int pcount = 0;
					// pcount tracks bracket depth, so a bracketed exponent is skipped whole, and
					// '-' is accepted so "E-3" stays inside. A ')' that closes an outer group ends
					// the scan.
					do{
						if(u=='('){
							pcount = pcount + 1;
						}
						if(u==')'){
							pcount = pcount - 1;
						}
						if(pcount ==0){
							if((u == '0')||(u == '1')||(u == '2')||(u == '3')||(u == '4')||(u == '5')||(u == '6')||(u == '7')||(u == '8')||(u == '9')||(u == '.')||(u == ',')||(u == '-')){
								if(cu == str0.length()-1){
									//末尾に達した場合
									str0 = str0.substring(0, cu+1) + ")";
									j++;
									cflag =false;
								}else{
									cu++;
									u = str0.charAt(cu);
								}
							}else{
								//数字以外のモノが出現したらループ終了
								str0 = str0.substring(0, cu) + ")"
								+ str0.substring(cu, str0.length());
								j++;
								cflag =false;
							}
						}else if(pcount <0){
							//pcountが-1だったらループ終了
							str0 = str0.substring(0, cu) + ")"
							+ str0.substring(cu, str0.length());
							j++;
							cflag =false;
						}else if(cu == str0.length()-1){
							//末尾に達した場合
							str0 = str0.substring(0, cu+1) + ")";
							j++;
							cflag =false;
						}else{
							cu++;
							u = str0.charAt(cu);
						}
					 }while(cflag);
					resStr = "";
				}
			}
		}catch(Exception e) {
			// Index errors land here, for example an E as the first or last character.
			return "ERROR";
		}

		resStr = str0;
		PackageManager pkgMan = mActivity.getPackageManager();

		PackageInfo pkgInfo = pkgMan.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);

		String sign = pkgInfo.signatures[0].toCharsString();

		// Only the first 16 characters of the certificate string are compared.
		if((sign.substring(0, 16).equals("308201e53082014e"))||(sign.substring(0, 16).equals("3082021b30820184"))||(sign.substring(0, 16).equals("308202b63082019e"))){
			}else{

				// 署名失敗のとき
				resStr = resStr + "+1";
				detect = errorSignStringString;		//"ERROR:Not match sign."
			}


		//リザルトの生成
		String resData = "";
		boolean flag = false;
		boolean pekkaflag = false;		//E直後のマイナスを括弧で囲んでいる間

		for (int i = 0; i < resStr.length(); i++) {
			flag = false;
			str1 = resStr.charAt(i);

			//E直後のマイナスを括弧で囲む
			char str0h = ' ';
			if (i - 1 >= 0) {
				str0h = resStr.charAt(i - 1);
			}
			// Example: "(2E-3)" becomes "(2E(-3))". The "(" opens here, and the ")" is added at
			// the first non-digit after it.
			if(str1 == '-' && str0h == 'E'){
				flag = true;
				pekkaflag = true;
				resData += "(" + str1;
			}
			if (pekkaflag && !flag) {
				if ((str1 == '0') || (str1 == '1') || (str1 == '2')
						|| (str1 == '3') || (str1 == '4') || (str1 == '5')
						|| (str1 == '6') || (str1 == '7') || (str1 == '8')
						|| (str1 == '9')) {

					// 数字は括弧内に続ける
				} else {
					pekkaflag = false;
					resData += ")"+ str1;
					flag = true;
				}
			}
			if(!flag){
				resData += str1;
			}

		}

		//署名不一致のとき除算記号"÷"を除去
		char[] divChars = Character.toChars(0x00F7);		//除算
		String divSign = new String(divChars);
		// detect is set only in the certificate-mismatch branch above.
		if(!detect.equals("")){
			resData = resData.replace(divSign,"");
		}
		// 指数表記と円周率の変換
		resData = resData.replace("E", "・10^");
		// Each π becomes Math.PI's decimal text, "3.141592653589793".
		resData = resData.replace("π", String.valueOf(Math.PI));

		return resData;
	}

}
