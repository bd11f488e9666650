package com.alvalin.common.register;

/**
 * Receives the app's signature. It carries the challenge id that was signed, so the token
 * request can send both.
 */
public abstract class SignNotifier {
    private String challengeId;

    /**
     * @param signInfo the signature, empty when signing failed
     * @param appId    the app id the signature belongs to, empty for the registered one
     */
    public abstract void onSignResult(String signInfo, String appId);

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }
}
