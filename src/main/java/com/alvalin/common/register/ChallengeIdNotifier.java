package com.alvalin.common.register;

/**
 * Result of the challenge id request: code 1 with the challenge id, otherwise the error code and
 * message.
 */
public interface ChallengeIdNotifier {
    void onChallengeIdResult(int code, String msg);
}
