package garberex.common.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*****************************************************************
 * Summary    : 로컬 대화 내용 암호화 (AES/CBC, Base64 텍스트)
 ******************************************************************/
public class AESHelper {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "dnapp.chat.key16".getBytes(UTF8);
	private static final byte[] IV = "dnapp.chat.iv.16".getBytes(UTF8);

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}

	public static String encrypt(String text) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
	}
}
