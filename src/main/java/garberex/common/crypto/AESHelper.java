/*
 * Encrypts and decrypts text with AES in CBC mode under one fixed key. Each call to encrypt draws
 * a fresh random 16-byte IV, puts it in front of the ciphertext and Base64-encodes the whole. Both
 * directions build their cipher through the same helper, so decrypt can read only strings whose
 * first 16 decoded bytes are such an IV.
 */
package garberex.common.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*****************************************************************
 * Summary    : 로컬 대화 내용 암호화 (AES/CBC, Base64 텍스트)
 *              각 텍스트는 임의의 IV 16바이트 뒤에 암호문이 붙는다.
 ******************************************************************/
public class AESHelper {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * The string has 16 characters, so the key is 16 bytes and the cipher runs as AES-128.
	 */
	private static final byte[] KEY = "dnapp.chat.key16".getBytes(UTF8);
	private static final int IV_LENGTH = 16;

	private static Cipher cipher(int mode, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	public static String encrypt(String text) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] body = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(UTF8));
		// copyOf keeps the IV at the front and grows the array so the body fits from byte 16 on.
		byte[] data = Arrays.copyOf(iv, IV_LENGTH + body.length);
		System.arraycopy(body, 0, data, IV_LENGTH, body.length);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		byte[] data = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF8);
	}
}
