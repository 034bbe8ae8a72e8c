/*
 * Generates a DES key and saves it to a file as a serialized Java object, reads such a key back
 * from a stream, and encrypts or decrypts whole files with it. The key given to encrypt must be
 * the one later given to desrypt for a file to round-trip. Both file methods copy in 1024-byte
 * chunks: encrypt pulls data through a CipherInputStream, desrypt pushes it through a
 * CipherOutputStream.
 */
package com.pelvitra.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

public class DESUtil {
	/**
	 * 生成密钥
	 * @param path 密钥保存路径
	 */
	public static Key createKey(String path) throws Exception{
		String keyPath = path;
		SecureRandom sr = new SecureRandom();
		KeyGenerator kg = KeyGenerator.getInstance("DES");
		kg.init(sr);
		OutputStream os = new FileOutputStream(keyPath);
		// The key is stored with Java serialization, so it has to be read back with
		// ObjectInputStream as getkey does, not as raw key bytes.
		ObjectOutputStream oos = new ObjectOutputStream(os);
		Key key = kg.generateKey();//生成密钥
		oos.writeObject(key);
		os.close();
		oos.close();
		return key;
	}
	public static Key getkey(InputStream key_is){
		InputStream is = key_is;
		Key key = null;
		try{
			ObjectInputStream ois = new ObjectInputStream(is);
			// Any read or cast failure is swallowed and null is returned, so callers must check
			// for null before using the key.
			key = (Key)ois.readObject();
		}catch(Exception ex){}
		return key;
	}
	public static void encrypt(String file,String destcFile,Key key) throws Exception{
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		InputStream is = new FileInputStream(file);
		OutputStream os = new FileOutputStream(destcFile);
		
		CipherInputStream cis = new CipherInputStream(is,cipher);
		
		byte[] b = new byte[1024];
		int i = 0;
		while((i = cis.read(b)) != -1){
			os.write(b, 0, i);
		}
		os.close();
		is.close();
		cis.close();
	}
	public static void desrypt(String file,String destFile,Key key) throws Exception{
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		InputStream is = new FileInputStream(file);
		OutputStream os = new FileOutputStream(destFile);
		CipherOutputStream cos = new CipherOutputStream(os,cipher);
		byte[] b = new byte[1024];
		int i;
		while((i = is.read(b)) != -1){
			cos.write(b, 0, i);
		}
		// Closing cos runs the cipher's final step and writes the last block, so it has to happen
		// before the file stream is closed.
		cos.close();
		os.close();
		is.close();
	}
	 public static void main(String[] args) throws Exception{
		  Key key = DESUtil.createKey("E:\\deskey.key");
	 }

}
