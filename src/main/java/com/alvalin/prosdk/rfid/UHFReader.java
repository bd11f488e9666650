/*
 * Drives a UHF RFID reader held as a process-wide singleton. It configures power, filter and
 * EPC/TID mode, starts inventory rounds, and polls the reader buffer with RxJava timers. Found
 * chips go to a server for verification, and results come back through a batch or a single
 * callback. Chips are deduplicated by vid in one concurrent map, and their status field decides
 * which timer picks them up next: status 0 is taken and set to 1, and -1 marks a failure. Batch
 * M4QT rounds run buffer poll, delayed password request, pause, private key and TID reads, AC
 * verification, then a new round; batch MR6P rounds poll and run an AA check every
 * LOAD_PASSWORD_TIME. Every subscription and tracked network call sits in compositeDisposable,
 * which stopScan and pauseScan clear.
 */
package com.alvalin.prosdk.rfid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rscja.deviceapi.RFIDWithUHF;
import com.alvalin.common.GlobalConfig;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.common.network.engine.NetCallBack;
import com.alvalin.common.register.BaasRegister;
import com.alvalin.common.register.ChallengeIdNotifier;
import com.alvalin.common.register.OnRegisterNotifier;
import com.alvalin.common.register.SignAction;
import com.alvalin.common.register.SignNotifier;
import com.alvalin.common.utils.DevicesUtils;
import com.alvalin.common.utils.LogUtils;
import com.alvalin.common.utils.SoundManage;
import com.alvalin.prosdk.network.NFCApi;
import com.alvalin.prosdk.network.bean.UHFBean;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.network.bean.rfid.RFIDPasswordResponse;
import com.alvalin.prosdk.network.bean.rfid.RFIDResponse;
import com.alvalin.prosdk.rfid.callback.UHFBatchCallBack;
import com.alvalin.prosdk.rfid.callback.UHFSingleCallBack;
import com.alvalin.prosdk.rfid.type.UHFChipType;
import com.alvalin.prosdk.rfid.utils.UHFUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * UHF  reader instance and scan the UHF chip
 */
@SuppressLint("CheckResult")
public class UHFReader {

    /**
     * Milliseconds without a new chip after which isScanTimeout throws; 30000 ms is 30 seconds.
     */
    private static final int SCAN_EPC_TIME_OUT = 30000;
    /**
     * Volatile so the double-checked locking in getDefault hands other threads a fully built
     * instance.
     */
    private static volatile UHFReader mUHFReader;

    /**
     * Set by initUHF from RFIDWithUHF.e(); while it is null, readBatchTag and readSingleTag report
     * 2003 without scanning.
     */
    private RFIDWithUHF mUHFInstance;
    private Context mContext;
    /**
     * Sent as the project id with every password and verification request.
     */
    private String mProjectAppId;

    /**
     * True while an inventory round runs; stopScan and pauseScan only act when it is set.
     */
    private transient boolean loopFlag;

    /**
     * Period of the MR6P verification loop and delay of the M4QT password batch, in milliseconds.
     */
    private int LOAD_PASSWORD_TIME = 800;
    /**
     * Applied to the reader at each inventory start and after a successful initUHF; setPower keeps
     * it within the UHFUtils bounds.
     */
    private int mPower = 30;

    /**
     * When false, soundSuccess and soundFailure play nothing.
     */
    private boolean isAlarm;

    private BaasRegister register;

    /**
     * Chips of the current round keyed by vid; a vid already here is not reported again by the
     * buffer pollers. Only stopScan empties it.
     */
    private ConcurrentMap<String, UHFBean> mRFIDInfoList = new ConcurrentHashMap<>();
    /**
     * Set while a password timer or request is pending, so getIntervalNoPasswordUHFData schedules
     * at most one at a time.
     */
    private boolean isLoadingPassword = false;
    private UHFBatchCallBack mUHFBatchCallBack;
    /**
     * Cleared after its first result, so one single scan reports exactly once.
     */
    private UHFSingleCallBack mUHFSingleCallBack;
    private SignAction signAction;
    /**
     * Cleared rather than disposed by stopScan and pauseScan, so it stays usable for the next
     * round.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Ends the single MR6P poll once a new chip is found.
     */
    private boolean isStop = false;
    /**
     * Start time of the round or time of the last new chip; isScanTimeout measures from it.
     */
    private long lastScanUidTime;

    /**
     * Throws when the instance field is already set, so only getDefault creates the reader.
     */
    private UHFReader() {
        if (null != mUHFReader) {
            throw new RuntimeException(this.getClass().getSimpleName() + " singleton already exist");
        }
        register = BaasRegister.get();
    }

    /**
     * Keeps the application context, which lives as long as the process, then tries the cached
     * token through firstRegister.
     */
    void init(Context context, String appId, String projectAppId, SignAction signAction) {
        mProjectAppId = projectAppId;
        this.signAction = signAction;
        mContext = context.getApplicationContext();
        register.setAppId(appId);
        firstRegister();
    }

    /**
     * Exceptions are printed and swallowed, so mUHFInstance may stay null and scans then fail with
     * 2003.
     */
    void initUHF() {
        try {
            mUHFInstance = RFIDWithUHF.e();
            if (null != mUHFInstance) {
                initUHF(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two threads from both constructing it.
     */
    public static UHFReader getDefault() {
        if (null == mUHFReader) {
            synchronized (UHFReader.class) {
                if (null == mUHFReader) {
                    mUHFReader = new UHFReader();
                }
            }
        }
        return mUHFReader;
    }

    void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    /**
     * Clamps the value: below MIN_POWER becomes MIN_POWER, above MAX_POWER becomes MAX_POWER. It
     * takes effect at the next inventory start.
     */
    public void setPower(int power) {
        if (power < UHFUtils.MIN_POWER) power = UHFUtils.MIN_POWER;
        mPower = power > UHFUtils.MAX_POWER ? UHFUtils.MAX_POWER : power;
    }

    int getPower() {
        return mPower;
    }

    /**
     * False when no reader exists, otherwise whatever a() returns.
     */
    boolean isPowerOn() {
        return mUHFInstance == null ? false : mUHFInstance.a();
    }

    /**
     * Batch MR6P start: EPC plus TID mode on, power applied, filter turned off. The round only
     * begins if p(0,0) returns true.
     */
    public boolean inventoryBatchMR6PTag() {
        if (mUHFInstance == null) return false;
        UHFUtils.setEPCTIDMode(mUHFInstance, true);
        UHFUtils.setUHFPower(mUHFInstance, getPower());
        mUHFInstance.o(false);
        // The filter result is only logged; the scan goes ahead either way.
        log(UHFUtils.forbidFilter(mUHFInstance) ? "设置Filter成功" : "设置Filter失败");
        boolean isStart = mUHFInstance.p(0, 0);
        if (isStart) {
            changeLoopStatus(true);
            log("开始盘点");
            // The timeout counts from the round start until the first chip refreshes it.
            lastScanUidTime = System.currentTimeMillis();
            readBatchMR6PTag();
            // Two pipelines run together: the buffer poll records chips, and this loop verifies
            // them in batches.
            intervalVerifyMR6P();
            return true;
        } else {
            // On a failed start, r() is called and the failure sound plays; readBatchTag then
            // reports 2003.
            changeLoopStatus(false);
            mUHFInstance.r();
            soundFailure();
        }
        return false;
    }

    /**
     * Relies on readSingleTag having checked mUHFInstance for null first.
     */
    public boolean inventorySingleMR6PTag() {
        UHFUtils.setEPCTIDMode(mUHFInstance, true);
        UHFUtils.setUHFPower(mUHFInstance, getPower());
        log(UHFUtils.forbidFilter(mUHFInstance) ? "设置Filter成功" : "设置Filter失败");
        boolean isStart = mUHFInstance.p(0, 0);
        if (isStart) {
            changeLoopStatus(true);
            log("开始盘点");
            lastScanUidTime = System.currentTimeMillis();
            // The poll stops itself after the first new chip and hands it to verifySingleMR6P.
            readSingleMR6PTagFromBuffer();
            return true;
        } else {
            changeLoopStatus(false);
            mUHFInstance.r();
            soundFailure();
            return false;
        }
    }

    /**
     * M4QT单次盘点
     */
    public boolean inventorySingleM4QTTag() {
        UHFUtils.setEPCTIDMode(mUHFInstance, false);
        UHFUtils.setUHFPower(mUHFInstance, getPower());
        log(UHFUtils.forbidFilter(mUHFInstance) ? "设置Filter成功" : "设置Filter失败");
        // A synchronous read through g(); an empty result makes this method return false, and
        // readSingleTag then reports 2003.
        String uii = mUHFInstance.g();
        log("single uii: " + uii);
        if (!TextUtils.isEmpty(uii)) {
            soundSuccess();
            String vid = UHFUtils.getVidFromEpc(uii);
            String saltNo = UHFUtils.getSaltNoFromEpc(uii);
            // The bean stores the converted EPC form of the uii, while vid and salt number come
            // from the raw value.
            String uiiB = UHFUtils.convertUiiToEPC(uii);
            UHFBean uhfBean = new UHFBean();
            uhfBean.setUii(uiiB);
            uhfBean.setVid(vid);
            uhfBean.setSaltNo(saltNo);
            uhfBean.setUhfChipType(UHFChipType.UHF_CHIP_M4QT);
            // Continues asynchronously; returning true only means a chip was read, and the verdict
            // arrives through the single callback.
            getSinglePassword(uhfBean);
            return true;
        }
        return false;
    }

    /**
     * EM4124单次盘点
     */
    private boolean inventorySingleEM4124Tag() {
        // Uses setFilter instead of forbidFilter, and reports status 1 for the read vid with no
        // server call.
        UHFUtils.setUHFPower(mUHFInstance, getPower());
        UHFUtils.setEPCTIDMode(mUHFInstance, false);
        log(UHFUtils.setFilter(mUHFInstance) ? "设置Filter成功" : "设置Filter失败");
        boolean isStart = false;
        String uii = mUHFInstance.g();
        log("single uii: " + uii);
        if (!TextUtils.isEmpty(uii)) {
            String vid = UHFUtils.getVidFromEpc(uii);
            isStart = true;
            soundSuccess();
            // handleSingleScanSuccess also calls stopScan, which does nothing unless a round is
            // running.
            handleSingleScanSuccess(vid, 1);
        }
        return isStart;
    }

    /**
     * M4QTB 扫描
     */
    public boolean inventoryBatchScanM4QT() {
        // Batch M4QT start: EPC-only mode with the filter off. Each new chip schedules a password
        // fetch instead of being verified directly.
        if (mUHFInstance == null) return false;
        UHFUtils.setUHFPower(mUHFInstance, getPower());
        UHFUtils.setEPCTIDMode(mUHFInstance, false);
        log(UHFUtils.forbidFilter(mUHFInstance) ? "设置Filter成功" : "设置Filter失败");
        boolean isStart = mUHFInstance.p(0, 0);
        if (isStart) {
            changeLoopStatus(true);
            log("M4QT - 开始盘点");
            lastScanUidTime = System.currentTimeMillis();
            readBatchM4QTTag();
            return true;
        } else {
            changeLoopStatus(false);
            mUHFInstance.r();
            soundFailure();
        }
        return false;
    }

    /**
     * Filter 扫描
     */

    public boolean inventoryBatchScanEM4124() {
        // Batch EM4124 start with setFilter. Each new chip is reported at once with no server
        // verification.
        if (mUHFInstance == null) return false;
        UHFUtils.setUHFPower(mUHFInstance, getPower());
        UHFUtils.setEPCTIDMode(mUHFInstance, false);
        log(UHFUtils.setFilter(mUHFInstance) ? "设置Filter成功" : "设置Filter失败");
        boolean isStart = mUHFInstance.p(0, 0);
        if (isStart) {
            changeLoopStatus(true);
            log("开始盘点EM4124");
            lastScanUidTime = System.currentTimeMillis();
            readFilterTag();
            return true;
        } else {
            changeLoopStatus(false);
            mUHFInstance.r();
            soundFailure();
        }
        return false;
    }


    /**
     * Clears subscriptions, including network calls registered through onDisposable. It also
     * empties mRFIDInfoList so the next round sees every chip as new. Returns the result of r(),
     * or false when no round was running.
     */
    public boolean stopScan() {
        if (loopFlag) {
            log("stopScan");
            changeLoopStatus(false);
            isLoadingPassword = false;
            if (compositeDisposable != null) {
                compositeDisposable.clear();
            }
            mRFIDInfoList.clear();
            return mUHFInstance.r();
        }
        return false;
    }

    /**
     * if not use,must to call it .
     * <br><p>it will free the reader resource,to avoid resource leak</p>
     */
    public void free() {
        // Calls c() on the reader but keeps the reference, so later calls still reach the same
        // object.
        if (mUHFInstance != null) {
            mUHFInstance.c();
        }
    }

    /**
     * The callback is stored before the null check so handleFailed can deliver the 2003 code
     * through it.
     */
    void readBatchTag(UHFChipType uhfChipType, UHFBatchCallBack mUHFBatchCallBack) {
        this.mUHFBatchCallBack = mUHFBatchCallBack;
        if (mUHFInstance == null) {
            handleFailed(2003);
            return;
        }
        boolean result;
        switch (uhfChipType) {
            case UHF_CHIP_M4QT:
                result = inventoryBatchScanM4QT();
                break;
            case UHF_CHIP_EM4124:
                result = inventoryBatchScanEM4124();
                break;
            // MR6P and any other chip type take the MR6P batch path.
            default:
                result = inventoryBatchMR6PTag();
                break;
        }
        if (!result) {
            handleFailed(2003);
        }

    }

    /**
     * Same dispatch as readBatchTag but for one chip; a false start is reported as 2003 with an
     * empty vid.
     */
    void readSingleTag(UHFChipType uhfChipType, UHFSingleCallBack mUHFSingleCallBack) {
        this.mUHFSingleCallBack = mUHFSingleCallBack;
        if (mUHFInstance == null) {
            handleSingleScanFailed(2003);
            return;
        }
        boolean result;
        switch (uhfChipType) {
            case UHF_CHIP_M4QT:
                result = inventorySingleM4QTTag();
                break;
            case UHF_CHIP_EM4124:
                result = inventorySingleEM4124Tag();
                break;
            default:
                result = inventorySingleMR6PTag();
                break;
        }
        if (!result) {
            handleSingleScanFailed(2003);
        }
    }


    /**
     * Up to five attempts, retryTimes 0 through 4. On the io thread, a true a() counts as success,
     * otherwise f() decides. On failure the main thread calls c() and retries only if c() returned
     * true; an error is only logged.
     */
    private void initUHF(int retryTimes) {
        if (retryTimes >= 5) {
            return;
        }
        // For example, four failed attempts with c() true lead to initUHF(5), which returns at
        // once.
        Disposable disposable = Observable.create((ObservableEmitter<Boolean> e) -> {
            if (mUHFInstance.a()) {
                e.onNext(true);
            } else {
                e.onNext(mUHFInstance.f());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if (result) {
                                log("UHF init success");
                                UHFUtils.setUHFPower(mUHFInstance, getPower());
                            } else {
                                log("UHF init failed");
                                if (mUHFInstance.c()) {
                                    log("UHF free");
                                    initUHF(retryTimes + 1);
                                }
                            }
                        },
                        throwable -> {
                            log("UHF init failed: " + throwable.getMessage());
                        });
        compositeDisposable.add(disposable);
    }

    /**
     * EM4124 查询
     */
    private void readFilterTag() {

        // Polls k() every 10 ms on an io thread. Returns an empty string instead of null, because
        // RxJava 2 does not let map emit null.
        Disposable disposable = Flowable.interval(10, TimeUnit.MILLISECONDS)
                .map(t -> {
                    UHFBean uhfBean = getNewChipFromBuffer(mUHFInstance.k(), UHFChipType.UHF_CHIP_EM4124);
                    if (null != uhfBean) {
                        return uhfBean;
                    }
                    return "";
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // An empty poll checks the timeout. An exception thrown here cancels the
                    // interval and goes to the error handler below.
                    if (!(o instanceof UHFBean)) {
                        isScanTimeout();
                        return;
                    }
                    soundSuccess();
                    UHFBean rfidInfo = (UHFBean) o;
                    // The poll already recorded the vid, so later polls treat this chip as seen
                    // and it is reported only once per round.
                    updateRfidInfoList(rfidInfo);
                    handleSuccess(rfidInfo);
                }, throwable -> {
                    // The IllegalStateException comes from isScanTimeout and becomes 1003; any
                    // other error becomes 2003. Both stop the round through handleFailed.
                    if (throwable instanceof IllegalStateException) {
                        handleFailed(1003);
                    } else {
                        handleFailed(2003);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 处理盘点结果
     */
    private void intervalVerifyMR6P() {
        // After an initial 800 ms delay and then every 800 ms, takes the status-0 chips on a new
        // thread. A non-empty batch refreshes lastScanUidTime; an empty one checks the timeout.
        // For example, a chip read at 100 ms is verified at 800 ms.
        Disposable disposable = Flowable.interval(LOAD_PASSWORD_TIME, LOAD_PASSWORD_TIME, TimeUnit.MILLISECONDS)
                .map(aLong -> {
                    ArrayList<UHFBean> result = getUnverifiedChipList();
                    if (!result.isEmpty()) {
                        lastScanUidTime = System.currentTimeMillis();
                    } else {
                        isScanTimeout();
                    }
                    return result;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uhfBeans -> {
                    if (null != uhfBeans && !uhfBeans.isEmpty()) {
                        verifyBatchMR6P(uhfBeans);
                    }
                }, throwable -> {
                    if (throwable instanceof IllegalStateException) {
                        handleFailed(1003);
                    } else {
                        handleFailed(2003);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 验证未验证的芯片
     */
    private void verifyBatchMR6P(ArrayList<UHFBean> unverifiedChips) {
        // Verification results come back on the same list; an empty list reports 1002. Otherwise
        // chips marked -1 become 2005 and those still at status 1 become 1.
        verifyTidAndVid(unverifiedChips, new VerifyAACheckCallBack() {
            @Override
            public void onSuccess(ArrayList<UHFBean> result) {
                if (result.isEmpty()) {
                    handleFailed(1002);
                    return;
                }
                ArrayList<VerifyResult> resultList = getVerifyResults(result);
                handleSuccess(resultList);
            }

            @Override
            public void onError(int errorCode) {
                // Per the code's comment, 100001 is an expired token: the cache is cleared, the
                // app re-registers, and the same chips are verified again when registration
                // returns 1; any other registration code is reported as is.
                if (errorCode == 100001) {
                    //token 过期，清除token 重新注册
                    cleanErrorToken();
                    register((result, appId) -> {
                        if (result == 1) {
                            //ok 重新验证
                            verifyBatchMR6P(unverifiedChips);
                        } else {
                            //error 错误码
                            handleFailed(result);
                        }
                    });
                    return;
                }
                // 100002 clears the token as well but is reported as 1002 with no retry.
                if (errorCode == 100002) {
                    errorCode = 1002;
                    cleanErrorToken();
                }
                //错误码
                handleFailed(errorCode);
            }
        });
    }


    /**
     * 读TID和 Private Key
     * 开始验证 EPC和vid tid
     * 处理验证结果
     * 验证完成之后，开启新的循环
     */
    private void getPrivateKey(ArrayList<UHFBean> result) {
        // pauseScan clears compositeDisposable, ending the buffer poll and the password timer, so
        // this subscription must be added after it or it would be cleared too.
        log("暂停盘点");
        pauseScan();
        log("开始读取PrivateKey and TID");
        // Each chip is delayed 50 ms and read on the main thread, since observeOn comes before
        // map. A chip with an empty password or TID is reported with status -1, which becomes
        // 2005, and is dropped from the list sent for verification.
        Disposable disposable = Flowable.fromIterable(result)
                .delay(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::readTIDAndPrivateKey)
                .subscribe(uhfBean -> {
                    String password = uhfBean.getPassword();
                    String tId = uhfBean.getUid();
                    if (TextUtils.isEmpty(password) || TextUtils.isEmpty(tId)) {
                        uhfBean.setStatus(-1);
                        handleSuccess(uhfBean);
                        result.remove(uhfBean);
                    }
                }, throwable -> {
                    log("M4QT: TID and Private Key Error - " + throwable.getMessage());
                    handleFailed(1002);
                }, () -> {
                    // The remaining chips are verified and a new round starts at once. pauseScan
                    // kept mRFIDInfoList, so chips already seen are not picked up again; those
                    // found while the passwords were loading are fetched in the new round.
                    log("M4QT: TID and Private Key读取完成");
                    verifyM4QT(result);
                    //结束循环，开启新的轮盘
                    if (inventoryBatchScanM4QT()) {
                        getIntervalNoPasswordUHFData();
                    }
                });
        compositeDisposable.add(disposable);
    }


    @Nullable
    private UHFBean getNewChipFromBuffer(String[] buffer, UHFChipType uhfChipType) {
        // buffer[0] is taken as uid and buffer[1] as uii. A shorter buffer, an empty uii or a uii
        // under 12 characters yields null.
        if (buffer == null || buffer.length < 2) {
            return null;
        }
        String uid = buffer[0];
        String uii = buffer[1];
        if (TextUtils.isEmpty(uii)) {
            return null;
        }
        if (uii.length() < 12) {
            return null;
        }
        String saltNo = UHFUtils.getSaltNoFromEpc(uii);
        String vid = UHFUtils.getVidFromEpc(uii);
        UHFBean uhfBean = null;
        // A vid already in mRFIDInfoList gives null. A new chip is recorded here at once, so the
        // next poll sees it. lastScanUidTime is refreshed only for a new chip.
        if (isNewChip(vid)) {
            uhfBean = new UHFBean();
            uhfBean.setUid(uid);
            String uiiB = UHFUtils.convertUiiToEPC(uii);
            uhfBean.setUii(uiiB);
            uhfBean.setSaltNo(saltNo);
            uhfBean.setVid(vid);
            uhfBean.setUhfChipType(uhfChipType);
            updateRfidInfoList(uhfBean);
            lastScanUidTime = System.currentTimeMillis();
            log("发现新的M4QT芯片 - " + uhfBean.toString());
        }
        return uhfBean;
    }


    @Nullable
    private UHFBean getNew6PFromBuffer(String[] buffer) {
        // Unlike getNewChipFromBuffer, both uid and uii must be non-empty, the raw uii is stored
        // unconverted, and lastScanUidTime is not refreshed. A new chip is recorded here at once.
        if (buffer == null || buffer.length < 2) {
            return null;
        }
        String uid = buffer[0];
        String uii = buffer[1];
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uii)) {
            return null;
        }
        // A uii under 12 characters is skipped without parsing.
        if (uii.length() < 12) {
            return null;
        }
        String saltNo = UHFUtils.getSaltNoFromEpc(uii);
        String vid = UHFUtils.getVidFromEpc(uii);
        UHFBean uhfBean = null;
        if (isNewChip(vid)) {
            uhfBean = new UHFBean();
            uhfBean.setUid(uid);
            uhfBean.setUii(uii);
            uhfBean.setSaltNo(saltNo);
            uhfBean.setVid(vid);
            uhfBean.setUhfChipType(UHFChipType.UHF_CHIP_MR6P);
            updateRfidInfoList(uhfBean);
            log("发现新芯片 - " + uhfBean.toString());
        }
        return uhfBean;
    }

    /**
     * The empty-map check gives the same answer as containsKey; both treat a vid not yet recorded
     * as new.
     */
    private boolean isNewChip(String vid) {
        if (mRFIDInfoList.isEmpty()) {
            return true;
        }
        return !mRFIDInfoList.containsKey(vid);
    }

    @NonNull
    private ArrayList<VerifyResult> getVerifyResults(ArrayList<UHFBean> result) {
        ArrayList<VerifyResult> resultList = new ArrayList<>(result.size());
        for (UHFBean rfidBean : result) {
            String vid = rfidBean.getVid();
            String message = "";
            int status = rfidBean.getStatus() == 1 ? 1 : 2005;
            VerifyResult verifyResult = new VerifyResult(vid, message, status);
            resultList.add(verifyResult);
        }
        return resultList;
    }

    /**
     * Reports code 1 with the list; the round keeps running.
     */
    private void handleSuccess(ArrayList<VerifyResult> result) {
        if (mUHFBatchCallBack != null) {
            log("验证完成： 芯片数量 - " + result.size());
            mUHFBatchCallBack.onSuccess(1, result);

        }
    }

    /**
     * M4QT 单次盘点
     * 1.读TID 和 Private Key
     * 2. 服务器校验Tid和Private key
     */
    private void getSinglePassword(UHFBean uhfBean) {
        // Requests the password for one chip. A missing chip or a password rejected by
        // checkUHFPassword gives 2005. Otherwise the private key and TID are read and sent to
        // verifySingleM4QT.
        String token = register.getToken();
        ArrayList<UHFBean> unverifiedChips = new ArrayList<>(1);
        unverifiedChips.add(uhfBean);
        String vid = uhfBean.getVid();
        NFCApi.getRFIDPassword(unverifiedChips, mProjectAppId, token, new NetCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Assumes the result data is an RFIDPasswordResponse; only the first returned chip
                // is used.
                RFIDPasswordResponse response = (RFIDPasswordResponse) ((HttpResult) data).getData();
                List<UHFBean> chips = response.getChips();
                if (null == chips || chips.isEmpty()) {
                    handleSingleScanSuccess(vid, 2005);
                    return;
                }
                UHFBean rfidChip = chips.get(0);

                String password = rfidChip.getPassword();
                if (!UHFUtils.checkUHFPassword(password)) {
                    handleSingleScanSuccess(vid, 2005);
                    return;
                }
                uhfBean.setPassword(password);
                // Reads the reader directly inside the network callback. An empty vid or private
                // key gives 2005; an empty TID is not checked here.
                UHFBean tIDAndPrivateKeyChip = readTIDAndPrivateKey(uhfBean);
                String chipVid = tIDAndPrivateKeyChip.getVid();
                String privateKey = tIDAndPrivateKeyChip.getPrivateKey();
                if (TextUtils.isEmpty(chipVid) || TextUtils.isEmpty(privateKey)) {
                    handleSingleScanSuccess(chipVid, 2005);
                    return;
                }
                //2 校验
                verifySingleM4QT(tIDAndPrivateKeyChip);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                int errorCode = GlobalConfig.getHttpErrorCode(throwable);
                // Same token handling as verifyBatchMR6P: 100001 re-registers and retries the
                // password request, 100002 becomes 1002.
                if (errorCode == 100001) {
                    //token 过期，清除token 重新注册
                    cleanErrorToken();
                    register((result, appId) -> {
                        if (result == 1) {
                            //ok 重新验证
                            getSinglePassword(uhfBean);
                        } else {
                            //error 错误码
                            handleSingleScanFailed(vid, result);
                        }
                    });
                    return;
                }
                if (errorCode == 100002) {
                    errorCode = 1002;
                    cleanErrorToken();
                }
                //错误码
                handleSingleScanFailed(vid, errorCode);
            }
        });
    }

    /**
     * Status is set to 1 first, so a chip missing from the fail list reports 1 and a listed one
     * reports 2005.
     */
    private void verifySingleMR6P(UHFBean newRFIDChip) {
        ArrayList<UHFBean> unverifiedChips = new ArrayList<>(1);
        newRFIDChip.setStatus(1);
        unverifiedChips.add(newRFIDChip);
        verifyTidAndVid(unverifiedChips, new VerifyAACheckCallBack() {
            @Override
            public void onSuccess(ArrayList<UHFBean> result) {
                if (!result.isEmpty()) {
                    UHFBean chip = result.get(0);
                    int status = chip.getStatus() == 1 ? 1 : 2005;
                    handleSingleScanSuccess(chip.getVid(), status);
                } else {
                    // An empty result list reports 1002 with the chip's vid.
                    handleSingleScanFailed(newRFIDChip.getVid(), 1002);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 100001) {
                    //token 过期，清除token 重新注册
                    cleanErrorToken();
                    register((result, appId) -> {
                        if (result == 1) {
                            //ok 重新验证
                            verifySingleMR6P(newRFIDChip);
                        } else {
                            //error 错误码
                            handleSingleScanFailed(newRFIDChip.getVid(), result);
                        }
                    });
                    return;
                }
                if (errorCode == 100002) {
                    errorCode = 1002;
                    cleanErrorToken();
                }
                //错误码
                handleSingleScanFailed(newRFIDChip.getVid(), errorCode);
            }
        });
    }

    /**
     * Shared AA check. Every chip whose vid matches a fail entry, ignoring case, gets that reason
     * and status -1; other chips keep their status. The same list is returned. For example,
     * sending [A1, B2] with fail vid a1 marks only A1.
     */
    private void verifyTidAndVid(ArrayList<UHFBean> unverifiedChips, VerifyAACheckCallBack callBack) {
        String token = register.getToken();
        NFCApi.verifyRFIDWithAA(unverifiedChips, mProjectAppId, token, new NetCallBack() {
            @Override
            public void onDisposable(Disposable d) {
                super.onDisposable(d);
                // Tracked so that stopScan or pauseScan cancels the pending request.
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(Object data) {
                HttpResult response = (HttpResult) data;
                RFIDResponse rfidVerifyResponse = (RFIDResponse) response.getData();
                List<RFIDResponse.FailListBean> failList = rfidVerifyResponse.getFailList();
                if (!failList.isEmpty()) {
                    for (RFIDResponse.FailListBean failChip : failList) {
                        String vid = failChip.getVid();
                        int reason = failChip.getReason();
                        for (UHFBean unverifiedChip : unverifiedChips) {
                            String unverifiedVid = unverifiedChip.getVid();
                            if (vid.equalsIgnoreCase(unverifiedVid)) {
                                unverifiedChip.setReason(reason);
                                // set error here
                                unverifiedChip.setStatus(-1);
                            }
                        }
                    }
                }
                if (null != callBack) {
                    callBack.onSuccess(unverifiedChips);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                int errorCode = GlobalConfig.getHttpErrorCode(throwable);
                if (null != callBack) {
                    callBack.onError(errorCode);
                }
            }
        });
    }

    // 1. 读取TID和 Private Key
    private UHFBean readTIDAndPrivateKey(UHFBean uhfBean) {
        // Expects a password to be set, since it is uppercased without a null check.
        String uii = uhfBean.getUii();
        String password = uhfBean.getPassword().toUpperCase();
        // Reads from the UII bank with offset 2 and length 8 as the private key, then the TID bank
        // with offset 0 and length 6. The TID replaces the uid taken from the buffer. Either read
        // may come back empty, and callers check for that.
        String privateKey = UHFUtils.readDataWithQT(mUHFInstance, password, uii, RFIDWithUHF.BankEnum.UII,
                2, 8);
        log("PrivateKey: " + privateKey);
        String Tid = UHFUtils.readDataWithQT(mUHFInstance, password, uii, RFIDWithUHF.BankEnum.TID,
                0, 6);
        log("Tid: " + Tid);
        uhfBean.setPrivateKey(privateKey);
        uhfBean.setUid(Tid);
        return uhfBean;
    }

    // 2. 验证 TID 和 Private Key


    private void verifySingleM4QT(UHFBean uhfBean) {
        // Any entry in the fail list makes the single result 2005, otherwise 1. Errors go straight
        // to handleSingleScanFailed with the HTTP error code, with no token retry.
        log("M4QT 服务器开始验证PrivateKey and Tid");
        String token = register.getToken();
        ArrayList<UHFBean> verifyM4QTBeanList = new ArrayList<>(1);
        verifyM4QTBeanList.add(uhfBean);
        NFCApi.verifyRFIDWithAC(verifyM4QTBeanList, mProjectAppId, token, new NetCallBack() {
            @Override
            public void onSuccess(Object data) {
                log("M4QT 服务器验证完成");
                HttpResult httpResult = (HttpResult) data;
                RFIDResponse verifyResponse = (RFIDResponse) httpResult.getData();
                List<RFIDResponse.FailListBean> failList = verifyResponse.getFailList();
                int status = 1;
                if (!failList.isEmpty()) {
                    status = 2005;
                }
                handleSingleScanSuccess(uhfBean.getVid(), status);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                int errorCode = GlobalConfig.getHttpErrorCode(throwable);
                handleSingleScanFailed(uhfBean.getVid(), errorCode);
            }
        });
    }

    // 服务器验证Private Key and TID
    private void verifyM4QT(ArrayList<UHFBean> UHFBeanList) {
        // An empty list returns with no callback, so a round whose chips all failed reports
        // nothing more here.
        if (null == UHFBeanList || UHFBeanList.isEmpty()) {
            return;
        }
        log("M4QT 服务器开始验证PrivateKey and Tid");
        String token = register.getToken();
        NFCApi.verifyRFIDWithAC(UHFBeanList, mProjectAppId, token, new NetCallBack() {
            @Override
            public void onSuccess(Object data) {
                log("M4QT 服务器验证完成");
                HttpResult httpResult = (HttpResult) data;
                RFIDResponse verifyResponse = (RFIDResponse) httpResult.getData();
                List<RFIDResponse.FailListBean> failList = verifyResponse.getFailList();
                // Chips in the fail list get -1; the others keep the 1 set by
                // getNoPasswordChipList and report 1.
                if (!failList.isEmpty()) {
                    for (RFIDResponse.FailListBean failBean : failList) {
                        String vid = failBean.getVid();
                        for (UHFBean uhfBean : UHFBeanList) {
                            if (vid.equalsIgnoreCase(uhfBean.getVid())) {
                                uhfBean.setStatus(-1);
                            }
                        }
                    }
                }
                ArrayList<VerifyResult> resultList = getVerifyResults(UHFBeanList);
                handleSuccess(resultList);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                int errorCode = GlobalConfig.getHttpErrorCode(throwable);
                // Errors end the round through handleFailed with the HTTP error code.
                handleFailed(errorCode);
            }
        });
    }


    /**
     * 充值定时验证的Loop状态
     *
     * @param b true-轮盘中 false-停止盘点
     */
    private void changeLoopStatus(boolean b) {
        // The only place loopFlag is written; each change is logged.
        log("loopFlag: " + b);
        loopFlag = b;
    }


    /**
     * The chips in result are the same objects held in mRFIDInfoList, so writing passwords into
     * the map entries also fills the list. Chips still without a password are then removed before
     * getPrivateKey.
     */
    private void getBatchPassword(ArrayList<UHFBean> result) {
        log("开始获取Password");
        String token = register.getToken();
        NFCApi.getRFIDPassword(result, mProjectAppId, token, new NetCallBack() {
            @Override
            public void onDisposable(Disposable d) {
                super.onDisposable(d);
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(Object data) {
                log("获取Password完成");
                RFIDPasswordResponse response = (RFIDPasswordResponse) ((HttpResult) data).getData();
                List<UHFBean> chips = response.getChips();
                // A returned vid not in the map is ignored.
                for (UHFBean rfidChip : chips) {
                    String vid = rfidChip.getVid();
                    UHFBean uhfBean = mRFIDInfoList.get(vid);
                    if (null != uhfBean) {
                        uhfBean.setPassword(rfidChip.getPassword());
                    }
                }
                Iterator<UHFBean> iterator = result.iterator();
                while (iterator.hasNext()) {
                    UHFBean rfidBean = iterator.next();
                    String password = rfidBean.getPassword();
                    if (TextUtils.isEmpty(password)) {
                        iterator.remove();
                    }
                }
                getPrivateKey(result);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                int errorCode = GlobalConfig.getHttpErrorCode(throwable);
                // Token expiry re-registers and retries the same list; 100002 becomes 1002.
                // isLoadingPassword stays set until handleFailed's stopScan resets it.
                if (errorCode == 100001) {
                    cleanErrorToken();
                    register((registerResult, appId) -> {
                        if (registerResult == 1) {
                            getBatchPassword(result);
                        } else {
                            handleFailed(registerResult);
                        }
                    });
                    return;
                }
                if (errorCode == 100002) {
                    errorCode = 1002;
                    cleanErrorToken();
                }
                handleFailed(errorCode);
            }
        });
    }

    /**
     * Throws instead of returning, so the surrounding stream stops and its error handler reports
     * 1003. If the last new chip came at time t, an empty poll at t+30001 ms throws and one at
     * t+30000 does not.
     */
    private void isScanTimeout() {
        long scanInterval = System.currentTimeMillis() - lastScanUidTime;
        if (scanInterval > SCAN_EPC_TIME_OUT) {
            log("ScanEPC Timeout: " + scanInterval + " ms");
            throw new IllegalStateException("TimeOut");
        }
    }

    /**
     * 返回状态为0的芯片，并将其状态置为1
     */
    private ArrayList<UHFBean> getUnverifiedChipList() {
        // Marks each chip it takes as 1, so every chip is verified once per round.
        // ConcurrentHashMap iteration tolerates the poller adding chips at the same time.
        log("定时验证芯片：");
        ArrayList<UHFBean> unverifiedChips = new ArrayList<>();
        Set<String> keys = mRFIDInfoList.keySet();
        for (String key : keys) {
            UHFBean uhfBean = mRFIDInfoList.get(key);
            int status = uhfBean.getStatus();
            if (status == 0) {
                uhfBean.setStatus(1);
                unverifiedChips.add(uhfBean);
            }
        }
        return unverifiedChips;
    }


    /**
     * onSuccess receives the list that was sent, with failures marked; onError receives the code
     * from GlobalConfig.getHttpErrorCode.
     */
    private interface VerifyAACheckCallBack {
        void onSuccess(ArrayList<UHFBean> unverifiedChips);

        void onError(int errorCode);
    }

    /**
     * 先尝试读取本地缓存的 token，没有就重新注册
     */
    private void firstRegister() {
        // Any result other than 1 starts a full registration with no notifier, so its outcome is
        // not reported.
        register.readCacheToken(mContext, (result, appId) -> {
            if (result != 1) {
                register(null);
            }
        });
    }

    /**
     * Failures go through onSuccess with the error code and a null list, so batch callers must
     * accept null when the code is not 1. The round is then stopped.
     */
    private void handleFailed(int errorCode) {
        if (mUHFBatchCallBack != null) {
            mUHFBatchCallBack.onSuccess(errorCode, null);
        }
        stopScan();
    }

    /**
     * Used when no vid is known; reports an empty vid.
     */
    private void handleSingleScanFailed(int errorCode) {
        handleSingleScanFailed("", errorCode);
    }

    /**
     * The callback is cleared after one call, so later results of the same scan are dropped, and
     * the round is stopped.
     */
    private void handleSingleScanFailed(String vid, int errorCode) {
        if (mUHFSingleCallBack != null) {
            VerifyResult verifyResult = new VerifyResult(vid, "", errorCode);
            mUHFSingleCallBack.onSuccess(verifyResult);
            mUHFSingleCallBack = null;
        }
        stopScan();
    }

    /**
     * Same one-shot delivery as the failure path, with the given status.
     */
    private void handleSingleScanSuccess(String vid, int status) {
        if (mUHFSingleCallBack != null) {
            VerifyResult verifyResult = new VerifyResult(vid, "", status);
            mUHFSingleCallBack.onSuccess(verifyResult);
            mUHFSingleCallBack = null;
        }
        stopScan();
    }

    /**
     * Reports one chip with code 1: status -1 becomes 2005, anything else becomes 1. The round
     * keeps running.
     */
    private void handleSuccess(UHFBean uhfBean) {
        if (mUHFBatchCallBack != null) {
            ArrayList<VerifyResult> results = new ArrayList<>(1);
            int status = uhfBean.getStatus() == -1 ? 2005 : 1;
            VerifyResult vResult = new VerifyResult(uhfBean.getVid(), "", status);
            results.add(vResult);
            mUHFBatchCallBack.onSuccess(1, results);
        }
    }

    /**
     * Gets a challenge id; on result 1, signAction signs it and a non-empty signature goes to
     * getToken. An empty signature reports 100004. A failed challenge reports its code with the
     * challengeId value as the second argument. With no signAction, nothing further happens.
     */
    public void register(OnRegisterNotifier notifier) {
        SignNotifier signNotifier = new SignNotifier() {
            @Override
            public void onSignResult(String signInfo, String projectAppVid) {
                if (!TextUtils.isEmpty(signInfo)) {
                    //getToken
                    getToken(mContext, projectAppVid, signInfo, notifier);
                } else {
                    if (null != notifier) {
                        notifier.onRegisterResult(100004, "signInfo error");
                    }
                }
            }
        };
        getChallengeId(mContext, (result, challengeId) -> {
            if (result == 1) {
                if (null != signAction) {
                    signAction.sign(mContext, challengeId, signNotifier);
                }
            } else {
                if (null != notifier) {
                    notifier.onRegisterResult(result, challengeId);
                }
            }
        });
    }

    /**
     * Stores the signature and signing app id on the register before calling register.register
     * with an empty string.
     */
    private void getToken(Context context, String projectAppVid, String signInfo, OnRegisterNotifier notifier) {
        register.setSignInfo(signInfo);
        register.setSignAppId(projectAppVid);
        register.register(context, "", notifier);
    }

    /**
     * The notifier is set before the request so the result reaches this caller.
     */
    private void getChallengeId(Context context, ChallengeIdNotifier challengeIdNotifier) {
        register.setChallengeIdNotify(challengeIdNotifier);
        register.getChallengeId(context);
    }

    private void cleanErrorToken() {
        register.cleanCacheToken(mContext);
    }

    private void soundFailure() {
        if (isAlarm) {
            SoundManage.PlaySound(mContext, SoundManage.SoundType.FAILURE);
        }
    }

    private void soundSuccess() {
        if (isAlarm) {
            SoundManage.PlaySound(mContext, SoundManage.SoundType.SUCCESS);
        }
    }

    /**
     * Joins the package name and the signature MD5 string; returns null for a null context.
     */
    private String getAppFingerprint(Context context) {
        if (context == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(context.getPackageName());
        builder.append(DevicesUtils.getSignMd5String(context));
        return builder.toString();
    }

    /**
     * put replaces any earlier bean with the same vid.
     */
    private void updateRfidInfoList(UHFBean uhfBean) {
        String vid = uhfBean.getVid();
        mRFIDInfoList.put(vid, uhfBean);
    }

    /**
     * 返回还没有 password 的 M4QT 芯片，并将其状态置为1
     */
    private ArrayList<UHFBean> getNoPasswordChipList() {
        // Takes only M4QT chips with no password and status 0, and marks each one 1. A chip whose
        // password comes back empty stays in the map with status 1 and is not requested again
        // until stopScan clears the map.
        ArrayList<UHFBean> unverifiedChips = new ArrayList<>();
        Set<String> keys = mRFIDInfoList.keySet();
        for (String key : keys) {
            UHFBean uhfBean = mRFIDInfoList.get(key);
            String password = uhfBean.getPassword();
            UHFChipType chipType = uhfBean.getUhfChipType();
            int status = uhfBean.getStatus();
            if (TextUtils.isEmpty(password) && chipType == UHFChipType.UHF_CHIP_M4QT && status == 0) {
                uhfBean.setStatus(1);
                unverifiedChips.add(uhfBean);
            }
        }
        return unverifiedChips;
    }

    /**
     * 延迟 LOAD_PASSWORD_TIME 后，为还没有 password 的芯片批量获取 password
     */
    private void getIntervalNoPasswordUHFData() {
        // All chips found within LOAD_PASSWORD_TIME go into one password request.
        // isLoadingPassword blocks a second timer and is reset by stopScan, pauseScan and a timer
        // that finds nothing to fetch. getPrivateKey calls pauseScan, so the next round can
        // schedule again.
        if (isLoadingPassword) {
            return;
        }
        isLoadingPassword = true;
        // A one-shot 800 ms timer on a new thread; an empty chip list is passed on as an empty
        // string, because map cannot emit null.
        Disposable disposable = Flowable.timer(LOAD_PASSWORD_TIME, TimeUnit.MILLISECONDS)
                .map(aLong -> {
                    ArrayList<UHFBean> noPasswordChips = getNoPasswordChipList();
                    return noPasswordChips.isEmpty() ? "" : noPasswordChips;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A list goes to getBatchPassword and the guard stays set; an empty result
                    // releases the guard.
                    if (result instanceof ArrayList && result != null) {
                        getBatchPassword((ArrayList<UHFBean>) result);
                    } else {
                        isLoadingPassword = false;
                    }
                }, throwable -> {
                    handleFailed(2003);
                });
        compositeDisposable.add(disposable);
    }

    private void readBatchM4QTTag() {
        // The first new chip opens an 800 ms window. For example, chips read at 0 and 300 ms share
        // one password request when the timer fires at 800 ms.
        Disposable disposable = Flowable.interval(10, TimeUnit.MILLISECONDS)
                .map(t -> {
                    UHFBean uhfBean = getNewChipFromBuffer(mUHFInstance.k(), UHFChipType.UHF_CHIP_M4QT);
                    if (null != uhfBean) {
                        return uhfBean;
                    }
                    return "";
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // An empty poll checks the timeout, and a throw ends the stream as 1003.
                    if (!(o instanceof UHFBean)) {
                        isScanTimeout();
                        return;
                    }
                    soundSuccess();
                    UHFBean rfidInfo = (UHFBean) o;
                    updateRfidInfoList(rfidInfo);
                    getIntervalNoPasswordUHFData();
                }, throwable -> {
                    if (throwable instanceof IllegalStateException) {
                        handleFailed(1003);
                    } else {
                        handleFailed(2003);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * The sound plays inside map on the io thread. Empty polls do no timeout check here, because
     * intervalVerifyMR6P does it. Any error here is reported as 2003.
     */
    private void readBatchMR6PTag() {
        Disposable disposable = Flowable.interval(10, TimeUnit.MILLISECONDS)
                .map(aLong -> {
                    UHFBean uhfBean = getNew6PFromBuffer(mUHFInstance.k());
                    if (null != uhfBean) {
                        soundSuccess();
                        return uhfBean;
                    }
                    return "";
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (!(o instanceof UHFBean)) {
                        return;
                    }
                    UHFBean newRFIDChip = (UHFBean) o;
                    updateRfidInfoList(newRFIDChip);
                }, throwable -> {
                    log("readBatchMR6PTag: error - " + throwable.getMessage());
                    handleFailed(2003);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * isStop is reset first, otherwise a previous single scan would make takeWhile end this one at
     * once.
     */
    private void readSingleMR6PTagFromBuffer() {
        isStop = false;
        Disposable disposable = Flowable.interval(10, TimeUnit.MILLISECONDS)
                .takeWhile(aLong -> !isStop)
                .map(aLong -> {
                    UHFBean uhfBean = getNew6PFromBuffer(mUHFInstance.k());
                    if (null == uhfBean) {
                        return "";
                    }
                    // After a chip is found, the next tick fails takeWhile and the stream
                    // completes.
                    isStop = true;
                    soundSuccess();
                    return uhfBean;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (!(o instanceof UHFBean)) {
                        isScanTimeout();
                        return;
                    }
                    verifySingleMR6P((UHFBean) o);
                }, throwable -> {
                    log("readSingleMR6PTag: error - " + throwable.getMessage());
                    // A timeout becomes 1003 and any other error 2003, both on the single
                    // callback.
                    if (throwable instanceof IllegalStateException) {
                        handleSingleScanFailed(1003);
                    } else {
                        handleSingleScanFailed(2003);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Like stopScan, but keeps mRFIDInfoList, so chips already seen are skipped in the next round.
     * The callbacks stay in place.
     */
    private boolean pauseScan() {
        if (loopFlag) {
            log("pauseScan");
            changeLoopStatus(false);
            isLoadingPassword = false;
            if (compositeDisposable != null) {
                compositeDisposable.clear();
            }
            return mUHFInstance.r();
        }
        return false;
    }

    /**
     * Every message is logged at error level through LogUtils.
     */
    private void log(String msg) {
        LogUtils.e(msg);
    }
}
