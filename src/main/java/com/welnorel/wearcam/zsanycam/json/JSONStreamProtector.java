package com.welnorel.wearcam.zsanycam.json;

/**
 * Guards a JSONStream; JSONStream only stores it.
 */
public class JSONStreamProtector {
}
