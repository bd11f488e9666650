/*
 * Runs NFC-tag and QR-code verification as a singleton and reports each outcome through the
 * NfcSDKCallback or SKUSDKCallback supplied by the caller. Android reader mode delivers tags to
 * onTagDiscovered, which reads the chip's public data off the main thread into a fresh ChipReader.
 * It then makes sure a registration token exists, fetches vid info from the server and branches by
 * chip type into external verify, Type 4 signature or password-plus-private-key flows, each ending
 * in scanSuccess or scanError. QR strings take a shorter route through verifyVid or
 * getQRCodeVidSKUInfo. isVerifying is the shared gate that drops new tags or QR requests until a
 * result method clears it, and every network disposable goes into compositeDisposable so close can
 * cancel pending work.
 */
package com.alvalin.prosdk.nfctools;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;

import com.alvalin.common.GlobalConfig;
import com.alvalin.common.log.AliLogUtils;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.common.network.bean.alilog.ServerErrorBean;
import com.alvalin.common.network.engine.BaseException;
import com.alvalin.common.network.engine.NetCallBack;
import com.alvalin.common.network.utils.ServerResponseUtils;
import com.alvalin.common.register.BaasRegister;
import com.alvalin.common.register.ChallengeIdNotifier;
import com.alvalin.common.register.OnRegisterNotifier;
import com.alvalin.common.register.SignAction;
import com.alvalin.common.register.SignNotifier;
import com.alvalin.common.utils.GsonUtils;
import com.alvalin.common.utils.LogUtils;
import com.alvalin.common.utils.VidUtils;
import com.alvalin.prosdk.network.NFCApi;
import com.alvalin.prosdk.network.bean.ChipResult;
import com.alvalin.prosdk.network.bean.ExternalVerifyResponse;
import com.alvalin.prosdk.network.bean.ProductResult;
import com.alvalin.prosdk.network.bean.SKUInfo;
import com.alvalin.prosdk.network.bean.Type4Response;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.network.bean.VidInfoRequest;
import com.alvalin.prosdk.network.bean.VidInfoResponse;
import com.alvalin.prosdk.network.bean.VidRequestFor424TT;
import com.alvalin.prosdk.utils.NFCUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class NfcSDK implements NfcAdapter.ReaderCallback, ChipReader.BizLogListener {
    /**
     * Volatile so the double-checked locking in get publishes a fully constructed instance to
     * other threads.
     */
    private static volatile NfcSDK nfcSDK;
    /**
     * When both callback fields are set, scanSuccess, scanError and nfcError report only to this
     * one and skip nfcSkuCallback.
     */
    private AlvaLinNFCSDK.NfcSDKCallback nfcReaderCallback;
    private AlvaLinNFCSDK.SKUSDKCallback nfcSkuCallback;
    private Context context;
    private Activity activity;
    /**
     * Tag of the scan in progress; readPrivateKey and readType4PrivateKey reuse it for the second
     * round of tag I/O after the server has answered.
     */
    private Tag mTag;
    /**
     * Replaced on every discovered tag, so vid, cid, url, counter and salt version always describe
     * the current tag; close sets it to null, which scanError handles by reporting empty fields.
     */
    private ChipReader mChipReader;
    /**
     * Chosen by the start overload: true makes handleNFCVid and handleQRCode look up SKU info
     * before reporting success.
     */
    private boolean isSkuNeeded = false;
    private String projectAppId;
    /**
     * Set when a tag or QR request is accepted and cleared only by the result methods or close;
     * while true, onTagDiscovered, verifyVid and getQRCodeVidSKUInfo return at once.
     */
    private boolean isVerifying = false;
    /**
     * True while reader mode is requested; start is a no-op while it is set, and pause clears it.
     */
    private boolean isStart = false;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final BaasRegister register;
    private SignAction signAction;
    /**
     * Filled from the most recent vid info response, where an authorized URL value of 1 maps to
     * true, and copied into ProductResult.
     */
    private boolean mAuthorizedURL;
    private String mChaintype;
    /**
     * Server flag from the last chip vid info response; when true the SKU lookup is skipped and
     * the result is reported straight away.
     */
    private boolean isTc4;
    private SKUInfo mSkuInfo;
    /**
     * Set by the external verify, password and private key responses and attached to success
     * results; reset to null for each new tag.
     */
    private String vidAccessToken;

    /**
     * Vid parsed from the scanned QR string and the string itself, where the URL is "" whenever
     * VidUtils.checkURL rejects the data.
     */
    private String mQRCodeVid;
    private String mQRCodeUrl;

    /**
     * The private constructor throws once nfcSDK is assigned, so get is the only route to an
     * instance.
     */
    private NfcSDK() {
        if (nfcSDK != null) {
            throw new RuntimeException(getClass().getSimpleName() + " singleton already exist");
        }
        register = BaasRegister.get();
    }

    /**
     * Double-checked locking: the unsynchronized read keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from both constructing.
     */
    static NfcSDK get() {
        if (nfcSDK == null) {
            synchronized (NfcSDK.class) {
                if (nfcSDK == null) {
                    nfcSDK = new NfcSDK();
                }
            }
        }
        return nfcSDK;
    }

    /**
     * init setting
     */
    void init(Context context, String appId, String projectAppId, SignAction signAction) {
        // Stores the ids and signAction that registration and log uploads rely on, then starts the
        // asynchronous first registration without waiting for it.
        this.projectAppId = projectAppId;
        this.signAction = signAction;
        this.context = context;
        register.setAppId(appId);
        firstRegister();
    }

    /**
     * First register on init: reuse the cached token, otherwise register again
     */
    private void firstRegister() {
        // Host selection runs first so the cached token is read against the chosen host; only a
        // cache read result other than 1 triggers a full registration, with no notifier.
        register.checkAndShiftHost(context, new BaasRegister.OnCheckAndShiftHostNotifier() {
            @Override
            public void onCheckResult() {
                register.readCacheToken(context, (code, msg) -> onCacheTokenRead(code, msg));
            }

            private void onCacheTokenRead(int code, String msg) {
                if (code != 1) {
                    register(null);
                }
            }
        });
    }

    /**
     * register for async process
     */
    public void register(OnRegisterNotifier notifier) {
        // Registration is a three-step chain: fetch a challenge id, have signAction sign it, then
        // exchange the signature for a token; an empty signature ends the chain with code 100004.
        SignNotifier signNotify = new SignNotifier() {
            @Override
            public void onSignResult(String signInfo, String appId) {
                if (!TextUtils.isEmpty(signInfo)) {
                    // The no-argument getChallengeId resolves to the SignNotifier's own method,
                    // returning the id stored by setChallengeId just before sign was called.
                    String challengeId = getChallengeId();
                    getToken(context, appId, signInfo, notifier, challengeId);
                } else {
                    if (notifier != null) {
                        notifier.onRegisterResult(100004, "signInfo error");
                    }
                }
            }
        };
        // Code 1 is the only challenge id result treated as success; any other code and message go
        // straight to the notifier.
        getChallengeId(context, new ChallengeIdNotifier() {
            @Override
            public void onChallengeIdResult(int code, String msg) {
                if (code == 1) {
                    if (signAction != null) {
                        // The challenge id is stored on the notifier before signing, because
                        // onSignResult reads it back to request the token.
                        signNotify.setChallengeId(msg);
                        signAction.sign(context, msg, signNotify);
                    }
                } else {
                    if (notifier != null) {
                        notifier.onRegisterResult(code, msg);
                    }
                }
            }
        });
    }

    private void getChallengeId(Context context, ChallengeIdNotifier notifier) {
        // The notifier is installed before the request so the asynchronous result is routed to it.
        register.setChallengeIdNotify(notifier);
        register.getChallengeId(context);
    }

    private void getToken(Context context, String appId, String signInfo, OnRegisterNotifier notifier, String challengeId) {
        // Sign info and app id are placed on the register object first, since its register call
        // reads them from there.
        register.setSignInfo(signInfo);
        register.setSignAppId(appId);
        register.register(context, challengeId, notifier);
    }

    /**
     * close NFC Reader and clean resource
     */
    void close() {
        // Reader mode is turned off only when a scan session was started; clearing the disposables
        // cancels pending server calls so their callbacks no longer deliver results.
        if (isStart) {
            pause();
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        // Resetting the gate and the per-tag state lets the next tag or QR request start from
        // scratch.
        isVerifying = false;
        mChipReader = null;
        mTag = null;
    }

    /**
     * Start NFC verify
     *
     * @param context          activity context to start NFC Reader Mode
     * @param nfcReaderCallback NFC Scan callback
     */

    void start(final Activity context, AlvaLinNFCSDK.NfcSDKCallback nfcReaderCallback) {
        if (isStart) {
            return;
        }
        isStart = true;
        // isSkuNeeded false selects plain verification, so success is reported without any SKU
        // lookup.
        isSkuNeeded = false;
        this.nfcReaderCallback = nfcReaderCallback;
        if (context == null) {
            nfcError(2005);
            return;
        }
        // The activity is kept for pause, which needs it to disable reader mode.
        this.activity = context;
        this.context = context;
        enableNFCReaderMode(context);
    }

    void start(final Activity context, AlvaLinNFCSDK.SKUSDKCallback nfcSkuCallback) {
        if (isStart) {
            return;
        }
        isStart = true;
        // Same as the plain start, except isSkuNeeded true makes successful chip flows fetch SKU
        // info before reporting.
        isSkuNeeded = true;
        this.nfcSkuCallback = nfcSkuCallback;
        if (context == null) {
            nfcError(2005);
            return;
        }
        this.activity = context;
        this.context = context;
        enableNFCReaderMode(context);
    }

    /**
     * Enable reader mode for NFC-A and NFC-V tags
     */
    private void enableNFCReaderMode(Activity context) {
        // No adapter is reported as 3001 and a disabled adapter as 3002, both through nfcError so
        // the active callback sees them.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context.getApplicationContext());
        if (adapter == null) {
            nfcError(3001);
            return;
        }
        if (!adapter.isEnabled()) {
            nfcError(3002);
            return;
        }
        try {
            // Only NFC-A and NFC-V technologies are polled, so tags of other types never reach
            // onTagDiscovered; this object receives the ReaderCallback.
            int flags = NfcAdapter.FLAG_READER_NFC_A
                    | NfcAdapter.FLAG_READER_NFC_V;
            adapter.enableReaderMode(context, this, flags, null);
        } catch (UnsupportedOperationException exception) {
            nfcError(3001);
        }
    }

    /**
     * Pause NFC Scan
     */
    void pause() {
        // isStart is cleared first, so a following start call is accepted again even if no
        // activity was stored.
        isStart = false;
        if (activity != null) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
            if (adapter != null) {
                adapter.disableReaderMode(activity);
                // The activity reference is dropped only after reader mode has been disabled on
                // it.
                activity = null;
            }
        }
    }

    /**
     * From QR Code scan to verify Vid
     *
     * @param data QR Code data
     */
    void verifyVid(String data, AlvaLinNFCSDK.NfcSDKCallback nfcSDKCallback) {
        // Shares the isVerifying gate with tag scans, so a QR check is ignored while a tag
        // verification is running and the reverse.
        if (isVerifying) {
            return;
        }
        isVerifying = true;
        nfcReaderCallback = nfcSDKCallback;
        // An empty parsed vid ends the request with code 2005 before any network call; the
        // original string is kept as URL only when VidUtils.checkURL accepts it.
        mQRCodeVid = VidUtils.parseVidFromURL(data);
        if (VidUtils.checkURL(data)) {
            mQRCodeUrl = data;
        } else {
            mQRCodeUrl = "";
        }
        if (TextUtils.isEmpty(mQRCodeVid)) {
            handleQRVerifyResult(2005);
            return;
        }
        onVerifyStart();
        // With a token already held the vid check runs at once; otherwise registration runs first
        // and its failure code becomes the QR result.
        String token = register.getToken();
        if (!TextUtils.isEmpty(token)) {
            checkVidForQR();
        } else {
            register((code, msg) -> onQRVerifyRegistered(code, msg));
        }
    }

    /**
     * Registration codes other than 1 are passed through unchanged as the QR result code.
     */
    private void onQRVerifyRegistered(int code, String msg) {
        if (code != 1) {
            handleQRVerifyResult(code);
        } else {
            checkVidForQR();
        }
    }

    /**
     * From QR Code scan to verify Vid get its SKU info
     *
     * @param data QR Code data
     */
    void getQRCodeVidSKUInfo(String data, AlvaLinNFCSDK.SKUSDKCallback nfcSKUSDKCallback) {
        if (isVerifying) {
            return;
        }
        isVerifying = true;
        nfcSkuCallback = nfcSKUSDKCallback;
        // Clearing earlier SKU info keeps a previous product from appearing in this request's
        // result.
        mSkuInfo = null;
        mQRCodeVid = VidUtils.parseVidFromURL(data);
        if (VidUtils.checkURL(data)) {
            mQRCodeUrl = data;
        } else {
            mQRCodeUrl = "";
        }
        if (TextUtils.isEmpty(mQRCodeVid)) {
            handleQRSKUResult(2005);
            return;
        }
        String token = register.getToken();
        if (!TextUtils.isEmpty(token)) {
            checkVidForQRWithSKU();
        } else {
            onGetSKUInfoStart();
            register((code, msg) -> onQRSkuRegistered(code, msg));
        }
    }

    private void onGetSKUInfoStart() {
        if (nfcSkuCallback != null) {
            nfcSkuCallback.onVerifyStart();
        }
    }

    private void onQRSkuRegistered(int code, String msg) {
        if (code != 1) {
            handleQRSKUResult(code);
        } else {
            checkVidForQRWithSKU();
        }
    }

    /**
     * NFC tag discovered callback
     *
     * @param tag NFC tag
     */
    @Override
    public void onTagDiscovered(Tag tag) {
        // The gate drops tags that are tapped again or detected while an earlier verification or
        // QR check is still in flight.
        if (isVerifying) {
            return;
        }
        isVerifying = true;
        LogUtils.e("New Tag Find: " + System.identityHashCode(tag));

        // Each tag gets a fresh ChipReader and no access token or SKU info, so vid, url,
        // counter, token and SKU never carry over from a previous tag.
        mTag = tag;
        mChipReader = new ChipReader();
        mChipReader.addLogListener(this);
        vidAccessToken = null;
        mSkuInfo = null;

        // scanStart runs on the main thread, the blocking tag read on a new thread, and the token
        // check back on the main thread; any read exception goes to handleNfcReadError, which maps
        // it to a result code.
        Disposable disposable = Observable.create(emitter -> emitScanStart(emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.newThread())
                .map(o -> readTagPublicInfo(tag, o))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onPublicInfoRead(o),
                        throwable -> handleNfcReadError(throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * The emitted value only triggers the map step, which ignores it.
     */
    private void emitScanStart(ObservableEmitter emitter) throws Exception {
        scanStart();
        emitter.onNext("1");
    }

    /**
     * Runs after the public data is in mChipReader, so every later step can read vid, url and chip
     * type from it.
     */
    private void onPublicInfoRead(Object o) throws Exception {
        checkToken();
    }

    /**
     * A held token leads straight to verification; an empty one makes the SDK register first and
     * verify only if that succeeds.
     */
    private void checkToken() {
        String token = register.getToken();
        if (!TextUtils.isEmpty(token)) {
            startVerify();
        } else {
            registerSDKInner();
        }
    }

    private void registerSDKInner() {
        register((code, msg) -> onRegisteredForVerify(code, msg));
    }

    /**
     * A failed registration ends the scan with that code through scanError; success restarts
     * verification from the vid info lookup.
     */
    private void onRegisteredForVerify(int code, String msg) {
        if (code != 1) {
            scanError(code);
        } else {
            startVerify();
        }
    }

    private void startVerify() {
        checkVidForChip();
    }

    /**
     * Check its vid from Server then continue
     */
    private void checkVidForChip() {
        // The vid and URL read from the chip are sent as vid and domain so the server can report
        // chip type and authorization flags.
        VidInfoRequest vidInfoRequest = new VidInfoRequest();
        vidInfoRequest.setVid(mChipReader.vid);
        vidInfoRequest.setDomain(mChipReader.url);
        getVidInfo(vidInfoRequest, new NetCallBack() {
            @Override
            public void onSuccess(Object o) {
                VidInfoResponse response = (VidInfoResponse) o;
                String chipType = response.getChipType();
                int authorizedurl = response.getAuthorizedUrl();
                // Chain type, authorized URL and tc4 flags are stored before branching, since both
                // the success and the SKU results copy them from these fields.
                mChaintype = response.getChaintype();
                mAuthorizedURL = authorizedurl == 1;
                isTc4 = response.isTc4();
                // When the server classifies the vid as QRCODE, no further chip reads happen and
                // the result is treated as untampered.
                if (TextUtils.equals("QRCODE", chipType)) {
                    handleQRCode(false);
                    return;
                }
                checkChipType();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleServerError(e, "/app-agent/api/v1/vidinfo", vidInfoRequest);
            }
        });
    }

    private void checkChipType() {
        String token = register.getToken();
        // Dispatch uses the type the reader derived from the tag; a reader-side QR_CODE while the
        // server did not say QRCODE counts as tampered, so without the SKU branch it ends as code
        // 3005.
        ChipType chipType = mChipReader.getChipType();
        switch (chipType) {
            case QR_CODE:
                handleQRCode(true);
                break;
            case ISO_DEP_424TT:
                check424TT(token);
                break;
            case ISO_DEP_TANG:
                getChallengeIdForType4(token);
                break;
            default:
                getPassword(token);
                break;
        }
    }

    private void check424TT(String token) {
        // The SKU callback is told the tag connection is closed because this flow needs no further
        // tag I/O; the verification request comes from data the reader already collected.
        onTagConnectClose();
        VidRequestFor424TT request = mChipReader.getExVerifyRequest();
        request.setVid(mChipReader.vid);
        NFCApi.externalVerify(request, token, new NetCallBack() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleServerError(throwable, request);
            }

            @Override
            public void onSuccess(final Object object) {
                if (object instanceof HttpResult) {
                    HttpResult result = (HttpResult) object;
                    ExternalVerifyResponse response = (ExternalVerifyResponse) result.getData();
                    // The response supplies both the access token and the tampered and open flags,
                    // which scanSuccess turns into one of four result codes.
                    vidAccessToken = response.getVidAccessToken();
                    boolean isTampered = response.isTampered();
                    boolean isOpen = response.isOpen();
                    handleNFCVid(isTampered,isOpen);
                } else {
                    handleServerError();
                }
            }

            @Override
            public void onDisposable(Disposable disposable) {
                super.onDisposable(disposable);
                compositeDisposable.add(disposable);
            }
        });
    }

    private void getPassword(String token) {
        // In GIVENCHY_MODE the password is derived locally from the vid, skipping the password
        // request, and the private key is read with an empty request number.
        if (mChipReader.mode == ChipReader.GIVENCHY_MODE) {
            readPrivateKey(NFCUtils.getGivenchyOldPassword(mChipReader.vid),"");
            return;
        }
        ChipResult chipResult = getPasswordBody();
        NFCApi.getPassword(chipResult, token, new NetCallBack() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleServerError(e, "/algorithm/v3/verify/password", chipResult);
            }

            @Override
            public void onSuccess(Object o) {
                if (o instanceof HttpResult) {
                    HttpResult result = (HttpResult) o;
                    ChipResult chipResult = (ChipResult) result.getData();
                    String password = chipResult.getPassword();
                    String requestNo = chipResult.getRequestNo();
                    String accessToken = chipResult.getVidAccessToken();
                    // A vid access token in the password response ends the flow right away as
                    // untampered, with no private key read.
                    if (!TextUtils.isEmpty(accessToken)) {
                        vidAccessToken = accessToken;
                        handleNFCVid(false);
                        return;
                    }
                    // The password and request number are passed on so the key read and the later
                    // check belong to the same server request.
                    if (!TextUtils.isEmpty(password)) {
                        readPrivateKey(password, requestNo);
                    } else {
                        handleServerError();
                    }
                } else {
                    handleServerError();
                }
            }

            @Override
            public void onDisposable(Disposable disposable) {
                super.onDisposable(disposable);
                compositeDisposable.add(disposable);
            }
        });
    }

    /**
     * Route: plain verification reports immediately; in SKU mode a non-empty URL that is not
     * authorized, or a tc4 vid, also reports immediately; otherwise the SKU lookup runs before the
     * result.
     */
    private void handleQRCode(boolean isTempered) {
        if (!isSkuNeeded) {
            scanSuccess(isTempered);
        } else {
            if (!TextUtils.isEmpty(mChipReader.url) && !mAuthorizedURL) {
                scanSuccess(isTempered);
                return;
            }
            if (isTc4) {
                scanSuccess(isTempered);
            } else {
                getSKUInfo(isTempered, mChipReader.vid);
            }
        }
    }

    private void handleNFCVid(boolean isTempered){
        handleNFCVid(isTempered,false);
    }

    /**
     * Same routing as handleQRCode, also carrying isOpen; the SKU lookup branch drops isOpen, so
     * those results are built with it false.
     */
    private void handleNFCVid(boolean isTempered,boolean isOpen) {
        if (!isSkuNeeded) {
            scanSuccess(isTempered,isOpen);
        } else {
            if (!TextUtils.isEmpty(mChipReader.url) && !mAuthorizedURL) {
                scanSuccess(isTempered,isOpen);
                return;
            }
            if (isTc4) {
                scanSuccess(isTempered,isOpen);
            } else {
                getSKUInfo(isTempered, mChipReader.vid);
            }
        }
    }

    /**
     * Check its vid from Server then continue
     */
    private void checkVidForQR() {
        // The QR result is 1 when the server reports chip type QRCODE and 3005 for any other type;
        // HTTP failures are mapped to a code by GlobalConfig.
        VidInfoRequest vidInfoRequest = new VidInfoRequest();
        vidInfoRequest.setVid(mQRCodeVid);
        vidInfoRequest.setDomain(mQRCodeUrl);
        getVidInfo(vidInfoRequest, new NetCallBack() {
            @Override
            public void onSuccess(Object o) {
                VidInfoResponse response = (VidInfoResponse) o;
                String chipType = response.getChipType();
                if (TextUtils.equals("QRCODE", chipType)) {
                    handleQRVerifyResult(1);
                } else {
                    handleQRVerifyResult(3005);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int code = GlobalConfig.getHttpErrorCode(e);
                handleQRVerifyResult(code);
            }
        });
    }

    /**
     * Check its vid from Server then continue
     */
    private void checkVidForQRWithSKU() {
        VidInfoRequest vidInfoRequest = new VidInfoRequest();
        vidInfoRequest.setVid(mQRCodeVid);
        vidInfoRequest.setDomain(mQRCodeUrl);
        getVidInfo(vidInfoRequest, new NetCallBack() {
            @Override
            public void onSuccess(Object o) {

                // SKU lookup is skipped when a QR URL exists but is not authorized, or when the
                // vid is tc4; the code is then 1 for QRCODE and 3005 otherwise.
                VidInfoResponse response = (VidInfoResponse) o;
                String chipType = response.getChipType();
                mChaintype = response.getChaintype();
                int authorizedUrl = response.getAuthorizedUrl();
                boolean isQRCode = TextUtils.equals("QRCODE", chipType);
                boolean skuTc4 = response.isTc4();
                mAuthorizedURL = authorizedUrl == 1;
                if ((!TextUtils.isEmpty(mQRCodeUrl) && !mAuthorizedURL) || skuTc4) {
                    int code;
                    if (isQRCode) {
                        code = 1;
                    } else {
                        code = 3005;
                    }
                    handleQRSKUResult(code, skuTc4);
                    return;
                }
                // A vid that is not QRCODE is passed as tampered, so for example a chip vid
                // scanned from a QR string with an empty URL and tc4 false fetches SKU info and
                // then reports 3005.
                getSKUInfo(!isQRCode);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int code = GlobalConfig.getHttpErrorCode(e);
                handleQRSKUResult(code);
            }
        });
    }

    private void handleQRSKUResult(int code) {
        handleQRSKUResult(code, false);
    }

    /**
     * Builds the result from the QR fields and whatever SKU info has been loaded; isVerifying is
     * cleared even when no SKU callback is set, so the gate never stays closed.
     */
    private void handleQRSKUResult(int code, boolean isTagChipPack) {
        if (nfcSkuCallback != null) {
            ProductResult result = new ProductResult();
            result.setVid(mQRCodeVid);
            result.setUrl(mQRCodeUrl);
            result.setCode(code);
            result.setAuthorizedURL(mAuthorizedURL);
            result.setChaintype(mChaintype);
            result.setSkuInfo(mSkuInfo);
            result.setTc4(isTagChipPack);
            nfcSkuCallback.onResultReceived(result);
        }
        isVerifying = false;
    }

    /**
     * Reports the QR vid and URL with the given code and reopens the gate whether or not a
     * callback is registered.
     */
    private void handleQRVerifyResult(int code) {
        if (nfcReaderCallback != null) {
            VerifyResult result = new VerifyResult(mQRCodeVid, mQRCodeUrl, code);
            nfcReaderCallback.onResultReceived(result);
        }
        isVerifying = false;
    }

    /**
     * Read Private Key with the password and then check it on the server
     */
    private void readPrivateKey(String password,String requestNo) {
        try {
            String privateKey = mChipReader.readPrivateKey(mTag, password);
            onTagConnectClose();
            if (TextUtils.isEmpty(privateKey)) {
                scanError(2005);
            } else {
                checkChipWithPrivateKey(privateKey,requestNo);
            }
        } catch (Exception e) {
            handleNfcReadError(e);
        }
    }

    /**
     * Read NFC basic information
     */
    private Object readTagPublicInfo(Tag tag, Object o) throws Exception {
        readPublicInfo(tag);
        return "";
    }

    private void cleanErrorToken() {
        // Drops the cached token so the next getToken returns empty and a fresh registration takes
        // place.
        register.cleanCacheToken(context);
    }

    /**
     * Check Type 4
     */
    private void getChallengeIdForType4(String token) {
        // The server timestamp is handed to the Type 4 tag read, which answers with a signature;
        // an empty timestamp or an unexpected response type counts as a server data error.
        NFCApi.getTimestamp(token, new NetCallBack() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleServerError(e, "");
            }

            @Override
            public void onSuccess(Object o) {
                if (o instanceof HttpResult) {
                    HttpResult result = (HttpResult) o;
                    String timestamp = (String) result.getData();
                    if (TextUtils.isEmpty(timestamp)) {
                        handleServerError();
                    } else {
                        readType4PrivateKey(timestamp);
                    }
                } else {
                    handleServerError();
                }
            }

            @Override
            public void onDisposable(Disposable disposable) {
                super.onDisposable(disposable);
                compositeDisposable.add(disposable);
            }
        });
    }

    private void readType4PrivateKey(String timestamp) {
        try {
            // The read happens after the server round trip, so the tag must still be in range;
            // losing it raises an exception handled as a read error.
            String signature = mChipReader.readType4Info(mTag, timestamp);
            onTagConnectClose();
            if (TextUtils.isEmpty(signature)) {
                scanError(2005);
            } else {
                checkType4WithSignature(timestamp, signature);
            }
        } catch (Exception e) {
            handleNfcReadError(e);
        }
    }

    private void checkType4WithSignature(String timestamp, String signature) {
        // The signature is checked together with the timestamp, UID and salt version read from the
        // tag, using the current token.
        String token = register.getToken();
        String saltVersion = mChipReader.saltVersion;
        NFCApi.checkType4(signature, timestamp, mChipReader.uuid, saltVersion, token, new NetCallBack() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleServerError(e);
            }

            @Override
            public void onSuccess(Object o) {
                if (o instanceof HttpResult) {
                    HttpResult result = (HttpResult) o;
                    Type4Response response = (Type4Response) result.getData();
                    // Only an explicit success flag leads to a result, with the tampered flag
                    // choosing between codes 1 and 3005; a failed check becomes a server data
                    // error.
                    boolean isSuccess = response.isSuccess();
                    boolean isTamper = response.isTampered();
                    String requestNo = response.getRequestNo();
                    if (isSuccess) {
                        // The counter update is sent before the result is delivered, because the
                        // caller may close the SDK from the result callback.
                        updateType4Count(requestNo, token);
                        handleNFCVid(isTamper);
                    } else {
                        handleServerError();
                    }
                } else {
                    handleServerError();
                }
            }

            @Override
            public void onDisposable(Disposable disposable) {
                super.onDisposable(disposable);
                compositeDisposable.add(disposable);
            }
        });
    }

    /**
     * Runs just before the success result is delivered. Nothing waits on it, and both success
     * and failure are ignored.
     */
    private void updateType4Count(String requestNo, String token) {
        // Sends the vid, salt version, request number from the signature check and counter read
        // from the tag.
        NFCApi.checkCount(mChipReader.vid, mChipReader.saltVersion, requestNo, mChipReader.counter, token, new NetCallBack() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    /**
     * These overloads fill in an empty path and a null request so every server failure ends in the
     * three-argument handler.
     */
    private void handleServerError(Throwable throwable) {
        handleServerError(throwable, null);
    }

    private void handleServerError(Throwable throwable, Object request) {
        handleServerError(throwable, "", request);
    }

    private void handleServerError() {
        // Used when a call succeeded at HTTP level but its payload was unusable; it reports the
        // shared data error code and uploads a log entry.
        scanError(GlobalConfig.CODE_SERVER_DATA_ERROR);
        logServerDataError("");
    }

    private void handleServerError(Throwable throwable, String path, Object request) {
        // Code 100001 clears the token and re-registers without reporting anything, so a
        // successful registration reruns the whole chip flow from the vid info lookup with the tag
        // data already read.
        int code = GlobalConfig.getHttpErrorCode(throwable);
        //Clean cached token and register again
        if (code == 100001) {
            cleanErrorToken();
            registerSDKInner();
            return;
        }
        // Code 100002 also clears the cached token but, unlike 100001, ends the scan, reported as
        // a server data error.
        if (code == 100002) {
            code = GlobalConfig.CODE_SERVER_DATA_ERROR;
            cleanErrorToken();
        }
        // Logged first, because the caller may close the SDK from the error callback.
        logBusinessError(throwable, new ServerErrorBean.ServerBody(path, null, request));
        scanError(code);
    }

    private void getVidInfo(VidInfoRequest vidInfoRequest, NetCallBack callBack) {
        // Unwraps HttpResult here so callers of getVidInfo receive the VidInfoResponse directly
        // and can cast it without checking.
        NFCApi.getVidInfo(vidInfoRequest, new NetCallBack() {
            @Override
            public void onSuccess(Object o) {
                HttpResult result = (HttpResult) o;
                VidInfoResponse response = (VidInfoResponse) result.getData();
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callBack != null) {
                    callBack.onError(e);
                }
            }

            @Override
            public void onDisposable(Disposable disposable) {
                super.onDisposable(disposable);
                compositeDisposable.add(disposable);
            }
        });
    }

    private void checkChipWithPrivateKey(String privateKey,String requestNo) {
        String token = register.getToken();
        // The body carries the key just read together with the request number from the password
        // response, tying the check to that request.
        ChipResult chipResult = getCheckPrivateKeyBody(privateKey,requestNo);
        NFCApi.checkPrivateKey(chipResult, token, new NetCallBack() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleServerError(e, chipResult);
            }

            @Override
            public void onSuccess(Object o) {
                if (o instanceof HttpResult) {
                    HttpResult result = (HttpResult) o;
                    ChipResult response = (ChipResult) result.getData();
                    // The access token is stored before the success check, but a result is
                    // delivered only when success is true.
                    boolean success = response.isSuccess();
                    vidAccessToken = response.getVidAccessToken();
                    boolean isTampered = response.isTampered();
                    if (success) {
                        handleNFCVid(isTampered);
                    } else {
                        handleServerError();
                    }
                } else {
                    handleServerError();
                }
            }

            @Override
            public void onDisposable(Disposable disposable) {
                super.onDisposable(disposable);
                compositeDisposable.add(disposable);
            }
        });
    }

    /**
     * Request for the password endpoint: counter, salt version, vid and UID as read from the tag
     * plus the project app id from init.
     */
    private ChipResult getPasswordBody() {
        ChipResult request = new ChipResult();
        request.setCount(mChipReader.counter);
        request.setSaltNo(mChipReader.saltVersion);
        request.setVid(mChipReader.vid);
        request.setUid(mChipReader.uuid);
        request.setProjectAppId(projectAppId);
        return request;
    }

    /**
     * Same identifying fields as the password request, plus the private key read from the tag and
     * the server's request number.
     */
    private ChipResult getCheckPrivateKeyBody(String privateKey,String requestNo) {
        ChipResult request = new ChipResult();
        request.setPrivateKey(privateKey);
        request.setSaltNo(mChipReader.saltVersion);
        request.setCount(mChipReader.counter);
        request.setUid(mChipReader.uuid);
        request.setVid(mChipReader.vid);
        request.setProjectAppId(projectAppId);
        request.setRequestNo(requestNo);
        return request;
    }


    private void scanSuccess(boolean isTempered){
        scanSuccess(isTempered,false);
    }

    /**
     * Success callback
     *
     * @param isTempered true: tempered; false: not tempered
     */
    private void scanSuccess(boolean isTempered,boolean isOpen) {
        // Maps the two flags to a code: tampered and open gives 4100, tampered only 3005, open
        // only 4001, neither 1.
        int code;
        if (isTempered) {
            if (isOpen){
                code = 4100;
            }else{
                code = 3005;
            }
        } else {
            if (isOpen){
                code = 4001;
            }else{
                code = 1;
            }

        }
        // Only one callback receives the result, the reader callback taking precedence; the SKU
        // result adds the authorization, chain, SKU and tc4 fields.
        if (nfcReaderCallback != null) {
            VerifyResult dataBean = new VerifyResult(mChipReader.vid, mChipReader.cid, mChipReader.url, code);
            dataBean.setVidAccessToken(vidAccessToken);
            nfcReaderCallback.onResultReceived(dataBean);
        }else if (nfcSkuCallback != null) {
            ProductResult dataBean = new ProductResult();
            dataBean.setVid(mChipReader.vid);
            dataBean.setCustomId(mChipReader.cid);
            dataBean.setUrl(mChipReader.url);
            dataBean.setCode(code);
            dataBean.setAuthorizedURL(mAuthorizedURL);
            dataBean.setChaintype(mChaintype);
            dataBean.setSkuInfo(mSkuInfo);
            dataBean.setTc4(isTc4);
            dataBean.setVidAccessToken(vidAccessToken);
            nfcSkuCallback.onResultReceived(dataBean);
        }
        isVerifying = false;
    }

    /**
     * Error callback
     *
     * @param code error code
     */
    private void scanError(int code) {
        // Errors arriving after a result was already delivered, or after close cleared the gate,
        // are dropped, so each scan reports at most once.
        if (!isVerifying) {
            return;
        }
        if (nfcReaderCallback != null) {
            VerifyResult data;
            // mChipReader is null after close, in which case only the code is reported.
            if (mChipReader == null) {
                data = new VerifyResult("", "", code);
            } else {
                data = new VerifyResult(mChipReader.vid, mChipReader.cid, mChipReader.url, code);
            }
            nfcReaderCallback.onResultReceived(data);
        } else if (nfcSkuCallback != null) {
            ProductResult data = new ProductResult();
            if (mChipReader == null) {
                data.setCode(code);
            } else {
                data.setVid(mChipReader.vid);
                data.setCustomId(mChipReader.cid);
                data.setUrl(mChipReader.url);
                data.setCode(code);
                data.setAuthorizedURL(mAuthorizedURL);
                data.setChaintype(mChaintype);
                data.setSkuInfo(mSkuInfo);
            }
            nfcSkuCallback.onResultReceived(data);
        }
        isVerifying = false;
    }

    /**
     * Unlike scanError this does not check isVerifying, because it reports setup failures from
     * start, before any scan is running.
     */
    private void nfcError(int code) {
        if (nfcReaderCallback != null) {
            VerifyResult data = new VerifyResult("", "", code);
            nfcReaderCallback.onResultReceived(data);
        }else if (nfcSkuCallback != null) {
            ProductResult data = new ProductResult();
            data.setCode(code);
            nfcSkuCallback.onResultReceived(data);
        }
        isVerifying = false;
    }

    /**
     * Both callbacks are notified, unlike the result methods, which pick only one.
     */
    private void scanStart() {
        if (nfcReaderCallback != null) {
            nfcReaderCallback.onVerifyStart();
        }
        if (nfcSkuCallback != null) {
            nfcSkuCallback.onVerifyStart();
        }
    }

    /**
     * Used by the QR verify path, which notifies only the reader callback.
     */
    private void onVerifyStart() {
        if (nfcReaderCallback != null) {
            nfcReaderCallback.onVerifyStart();
        }
    }

    private void onTagConnectClose() {
        if (nfcSkuCallback != null) {
            nfcSkuCallback.onTagConnectClose();
        }
    }

    /**
     * Read basic info of NFC chip
     *
     * @param tag NFC tag by scan
     */
    private void readPublicInfo(Tag tag) throws Exception {
        LogUtils.e("Read public info");
        mChipReader.read(tag);
    }

    /**
     * BaseException carries its own code, any IOException from tag I/O maps to 2003, and every
     * other failure to 2005.
     */
    private int getReadNfcErrorCode(Throwable throwable) {
        int code;
        if (throwable instanceof BaseException) {
            code = ((BaseException) throwable).getCode();
        } else if (throwable instanceof IOException) {
            code = 2003;
        } else {
            code = 2005;
        }
        return code;
    }

    /**
     * Shared by the first public-data read, which runs on the worker thread, and the later private
     * key and Type 4 reads.
     */
    private void handleNfcReadError(Throwable throwable) {
        int code = getReadNfcErrorCode(throwable);
        // Logged first, because the caller may close the SDK from the error callback.
        logTagThrowable(throwable);
        scanError(code);
    }

    private void handleSkuPrivate() {
        // A SKU whose status is "private" ends the chip scan with 3006 and uploads a data error
        // log.
        scanError(3006);
        logServerDataError(String.valueOf(3006));
    }

    /**
     * Lookup for a chip vid; on success the SKU info is stored in mSkuInfo before scanSuccess
     * copies it into the ProductResult.
     */
    private void getSKUInfo(boolean isTempered, String vid) {
        NFCApi.getSKUInfo(vid, new NetCallBack() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleServerError(e, vid);
            }

            @Override
            public void onSuccess(Object o) {
                HttpResult result = (HttpResult) o;
                mSkuInfo = (SKUInfo) result.getData();
                if (TextUtils.equals("private", mSkuInfo.getStatus())) {
                    handleSkuPrivate();
                    return;
                }
                scanSuccess(isTempered);
            }

            @Override
            public void onDisposable(Disposable disposable) {
                super.onDisposable(disposable);
                compositeDisposable.add(disposable);
            }
        });

    }

    /**
     * QR variant: "private" status gives 3006, otherwise untampered gives 1 and tampered 3005;
     * server errors are reported by code without the token handling used for tags.
     */
    private void getSKUInfo(boolean isTempered) {
        NFCApi.getSKUInfo(mQRCodeVid, new NetCallBack() {
            @Override
            public void onSuccess(Object o) {
                HttpResult result = (HttpResult) o;
                mSkuInfo = (SKUInfo) result.getData();

                if (TextUtils.equals("private", mSkuInfo.getStatus())) {
                    handleQRSKUResult(3006);
                } else if (!isTempered) {
                    handleQRSKUResult(1);
                } else {
                    handleQRSKUResult(3005);

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int code = GlobalConfig.getHttpErrorCode(e);
                handleQRSKUResult(code);
            }
        });

    }

    /**
     * Upload server data error log
     */
    private void logServerDataError(String extra) {
        // Uploads under step "SDK_ServerDataError" with the given extra text and the caller's
        // stack position; context must already be set, by init or start.
        StackTraceElement sourceCode = AliLogUtils.getCurrentStackTraceElement();
        AliLogUtils.getInstance(context.getApplicationContext(), projectAppId).uploadParaCheckLog("SDK_ServerDataError", extra, sourceCode, null);
    }

    /**
     * Upload business error log with request, response and NFC reader data
     */
    private void logBusinessError(Throwable e, Object request) {
        // Combines the failed request, the last URL, header and body from ServerResponseUtils, and
        // the tag command list; it reads mChipReader, so it only runs during a tag scan.
        ServerErrorBean bean = new ServerErrorBean();
        bean.setRequest(request);
        bean.setResponse(new ServerErrorBean.ServerBody(ServerResponseUtils.getUrl(),
                ServerResponseUtils.getResponseHeader(),
                ServerResponseUtils.getResponseBody()));
        bean.setCmdList(mChipReader.readCmdList);
        StackTraceElement element = AliLogUtils.getCurrentStackTraceElement();
        AliLogUtils alilog = AliLogUtils.getInstance(context.getApplicationContext(), projectAppId);
        String step = "SDK_BusinessDataError";
        alilog.uploadParaCheckLog(step, GsonUtils.toJson(bean), mChipReader.publicDataInHex, element, null);
    }

    /**
     * Log data from tag when Throwable occur
     *
     * @param e Throwable
     */
    private void logTagThrowable(Throwable e) {
        // For a BaseException the full toString replaces the message so its code is included; the
        // command list sent to the tag is appended before upload.
        StackTraceElement stackTraceElement = AliLogUtils.getStackTraceElementFromThrowable(e);
        String message = e.getMessage();
        String result;
        if (e instanceof BaseException) {
            message = e.toString();
        }
        result = message + "; " + mChipReader.readCmdList.toString();
        LogUtils.e("logTagThrowable: " + result);
        AliLogUtils.getInstance(context.getApplicationContext(), projectAppId).uploadParaCheckLog("SDK_TagLost", result, mChipReader.publicDataInHex, stackTraceElement, null);
    }

    /**
     * Called by ChipReader for each log line it adds; the entry is uploaded with the tag's public
     * data in hex under the same "SDK_TagLost" step used for read failures.
     */
    @Override
    public void onLogAdded(String logContent) {
        String hexData = mChipReader.publicDataInHex;
        AliLogUtils.getInstance(context.getApplicationContext(), projectAppId).uploadParaCheckLog("SDK_TagLost", logContent, hexData, null, null);
    }

}
