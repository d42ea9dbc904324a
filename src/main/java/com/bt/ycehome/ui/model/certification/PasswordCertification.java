package com.bt.ycehome.ui.model.certification;

/**
 * The ds payload of PasswordCertificationModel; only the Flag is read.
 */
public class PasswordCertification {
}
