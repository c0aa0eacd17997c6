package com.bhimapp.upisdk.model;

/** Stand-in for the UPI payment SDK's transaction modes. */
public enum TRANSACTION_MODE {
    DEFAULT
}
