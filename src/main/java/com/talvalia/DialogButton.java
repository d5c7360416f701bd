package com.talvalia;

/** The action buttons of a CustomDialog. */
public enum DialogButton {
    POSITIVE
}
