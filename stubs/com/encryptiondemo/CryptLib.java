// Stands in for com.encryptiondemo.CryptLib (not served): the AES cipher of the local backup's drive encryption.
// Callers set the 32-byte key and 16-byte IV and encrypt or decrypt each 1 MiB chunk with its own doFinal.
package com.encryptiondemo;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class CryptLib {

    public static Cipher getCipherInstance() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/CBC/PKCS5Padding");
    }
}
