/*
 * Helper that throws an IllegalArgumentException carrying the given message.
 */
package com.telnotix.zeju.net.okhttp.utils;

public class Exceptions {

    public  static  void illegalArgument(String msg){

        throw new IllegalArgumentException(msg);
    }
}
