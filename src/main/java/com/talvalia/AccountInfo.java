package com.talvalia;

/** Information about an account. */
public class AccountInfo {
}
