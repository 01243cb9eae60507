/*
 * Holds one string constant naming a test-authorization flag key.
 */
package com.lorrezo.cavalry.architect.constant;

public class AuthConstant {

    public static final String IS_TEST_AUTH = "isTestAuth";
}
