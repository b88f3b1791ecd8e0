/*
 * Grouped by stage: a number refused before sending, the send result, the outcomes of reading the
 * OTP from the SMS, and the verify result.
 */
package com.lanvemex.sendotpandroid.library.roots;

/**
 * Codes the SDK reports to the VerificationListener.
 */
public enum SendOTPResponseCode {
    INVALID_NUMBER_ENTERED,
    SEND_OTP_SUCCESS,
    SEND_OTP_FAILED,
    READ_OTP_SUCCESS,
    READ_MESSAGE_SUCCESS_UNABLE_TO_FIND_OTP,
    READ_OTP_ERROR,
    READ_OTP_TIMEOUT,
    READ_OTP_NETWORK_ERROR,
    READ_OTP_CANCELED,
    READ_OTP_API_NOT_CONNECTED,
    VERIFY_OTP_SUCCESS,
    VERIFY_OTP_FAILED
}
