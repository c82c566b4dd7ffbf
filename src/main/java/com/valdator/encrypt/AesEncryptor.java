/*
 * Encrypts and authenticates strings with AES-CBC and HMAC-SHA256 under a Base64 master key.
 * encript draws a random IV and a 32-byte salt, derives an encryption key from the first salt half
 * and an authentication key from the second, encrypts, and then MACs salt+IV+ciphertext. decript
 * splits the same layout, checks the MAC before any decryption, and only then decrypts. Both
 * methods share the private derivation step and the byte-level getHmac, and both return null on
 * any failure instead of throwing. A separate public getHmac returns a keyed hex digest of a
 * string.
 */
package com.valdator.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

	private static final boolean LOG_ENABLE = false;// log 开关

	/**
	 * Full SHA-256 output length; the MAC is the first 32 bytes of the message.
	 */
	static int hmac_size = 32;
	/**
	 * Split into two 16-byte halves, one per derived key.
	 */
	static int salt_size = 32;
	/**
	 * One AES block, the length CBC requires for its IV.
	 */
	static int iv_size = 16;
	
	private static final String TAG = "AesEncryptor";  
	private static final String HMAC_KEY = "HmacSHA256";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 获取随机等长度的byte
	 * @param size 长度
	 * @return 随机byte数组
	 */
	private static byte[] randomBtye(int size){

		// Each call draws fresh bytes from the shared SecureRandom, so every message gets its own
		// IV and salt.
		byte[] iv = new byte[size];
		RANDOM.nextBytes(iv);
		return iv;
	}

	/**
	 * 合并数组
	 * @param byteses 待合并的数组
	 * @return 合并后的数组
	 */
	private static byte[] byteCombine(final byte[]... byteses){
		// Concatenates the arrays in argument order; for example, salt(32), IV(16) and
		// ciphertext(16) give 64 bytes.
		int totalLength = 0;
		List<Byte> list = new ArrayList<>();
		for(int i=0; i<byteses.length; i++) {
			byte[] bytes = byteses[i];
			totalLength = totalLength + bytes.length ;
			for(int j=0; j<bytes.length; j++){
				list.add(bytes[j]);
			}
		}
		byte[] finalArray = new byte[totalLength];
		for(int i=0; i<list.size(); i++){
			finalArray[i] = list.get(i);
		}
		return finalArray;
	}


	/**
	 * 加密，返回 Base64(hmac + salt + iv + 密文)，失败返回null
	 * @param plantext 明文
	 * @param encryptedKey Base64编码的密钥
	 * @return 密文
	 */
	public static String encript(String plantext, String encryptedKey){
		String encriptStr = null;
		try
		{
			// Invalid Base64 throws IllegalArgumentException, which the catch below turns into a
			// null result.
			byte[] key = Base64.decode(encryptedKey, Base64.DEFAULT);
			
			byte[] iv = randomBtye(iv_size);
			byte[] salt = randomBtye(salt_size);
			// The two halves act as different salts, so the cipher key and the MAC key come from
			// separate derivations of the same master key.
			byte[] esalt = Arrays.copyOfRange(salt, 0, salt.length/2);
			byte[] asalt = Arrays.copyOfRange(salt, salt.length/2, salt.length);
			// The derived AES key has the master key's length, so a 16-byte key gives AES-128 and
			// a 32-byte key gives AES-256.
			byte[] ekey = _encrypt_encryption_methods_mcrypt_aes_cbc_hkdf(key, key.length, esalt);
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec newKey = new SecretKeySpec(ekey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
			// getBytes uses the platform default charset, and decript rebuilds the String with
			// that same default.
			byte[] processedByte = cipher.doFinal(plantext.getBytes());
			// The MAC is computed over salt, IV and ciphertext together, so a change to any of
			// them fails decript's check.
			processedByte = byteCombine(salt, iv, processedByte);
			//生成hmac
			byte[] akey = _encrypt_encryption_methods_mcrypt_aes_cbc_hkdf(key, key.length, asalt);
			byte[] hmac = _encrypt_encryption_methods_mcrypt_aes_cbc_hkdf(processedByte, hmac_size, akey);

	         //组装最后的密文
			byte[] encryptyByte = byteCombine(hmac, processedByte);
			// Base64.DEFAULT wraps lines every 76 characters; the removal gives one line, and
			// decoding accepts the unbroken form.
			encriptStr = Base64.encodeToString(encryptyByte, Base64.DEFAULT).replaceAll("\n","");//删除\n换行符

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return encriptStr;
	}

	/**
     * 解密，失败返回null
     * @param encritpyStr 密文
     * @param encryptedKey Base64编码的密钥
     * @return 明文
     */
    public static String decript(String encritpyStr,String encryptedKey){
        String decriptStr = null;
        try {
        	byte[] key = Base64.decode(encryptedKey, Base64.DEFAULT);
            byte[] encritpyByte = encritpyStr.getBytes("UTF-8");
            byte[] encritpyWithOutBase64 = Base64.decode(encritpyByte, Base64.DEFAULT);
            
            //获取hmac
            byte[] hmac = Arrays.copyOfRange(encritpyWithOutBase64, 0, hmac_size);
            byte[] text = Arrays.copyOfRange(encritpyWithOutBase64, hmac_size, encritpyWithOutBase64.length);
           
            byte[] salt = Arrays.copyOfRange(text, 0, salt_size);
            byte[] esalt = Arrays.copyOfRange(salt, 0, salt.length/2);
            byte[] asalt = Arrays.copyOfRange(salt, salt.length/2, salt.length);
            byte[] akey = _encrypt_encryption_methods_mcrypt_aes_cbc_hkdf(key, key.length, asalt);
            // Recomputes the MAC over exactly the bytes encript covered: salt, IV and ciphertext.
            byte[] hmac_test = _encrypt_encryption_methods_mcrypt_aes_cbc_hkdf(text, hmac_size, akey);
            // The comparison has no early exit, and a mismatch returns null before the cipher ever
            // sees the data.
            if (hmac_test == null || !MessageDigest.isEqual(hmac, hmac_test)) {
                return decriptStr;
            }
           
            // The bytes after the salt are the 16-byte IV followed by the ciphertext.
            text = Arrays.copyOfRange(text, salt_size, text.length);
            byte[] iv = Arrays.copyOfRange(text, 0, iv_size);
            text = Arrays.copyOfRange(text, iv_size, text.length);
            
            byte[] ekey = _encrypt_encryption_methods_mcrypt_aes_cbc_hkdf(key, key.length, esalt);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec newKey = new SecretKeySpec(ekey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
			// A wrong key or bad padding throws here, and the catch turns that into null.
			byte[] processedByte = cipher.doFinal(text);
			decriptStr = new String(processedByte);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return decriptStr;
    }


	/**
	 * One HMAC-SHA256 step keyed by salt over ikm, cut to length bytes; copyOfRange fills any
	 * length beyond 32 with zero bytes. Returns null if the HMAC fails.
	 */
	private static byte[] _encrypt_encryption_methods_mcrypt_aes_cbc_hkdf(byte[] ikm, int length, byte[] salt){

		byte[] key = null;

		try {
			key = getHmac(salt, ikm);
			// 缩至length长度,保留前length个byte
			key =  Arrays.copyOfRange(key,0,length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return  key;
	}

	/**
	 * secret is the MAC key and message is the data.
	 */
	private static byte[] getHmac(byte[] secret, byte[] message) throws NoSuchAlgorithmException,
			KeyManagementException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		Mac sha256_HMAC = Mac.getInstance(HMAC_KEY);
		SecretKeySpec secret_key = new SecretKeySpec(secret, HMAC_KEY);
		sha256_HMAC.init(secret_key);
		return sha256_HMAC.doFinal(message);
	}
	
	/**
	 * HMAC-SHA256 as lowercase hex; null if any listed exception is thrown.
	 */
	public static String getHmac(String secret, String message) {
		String hash = null;
		try {
			byte[] bytes = getHmac(secret.getBytes(), message.getBytes());
			hash = parseByte2HexStr(bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return hash;
	}

	/**
	 * Each byte becomes two lowercase hex digits. The & 0xFF removes sign extension so -1 gives
	 * "ff", and 0x0A gives "a", which is padded to "0a".
	 */
	private static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toLowerCase());
		}
		return sb.toString();
	}

	
}
