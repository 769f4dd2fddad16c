package com.iflytek.cloud;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.VerifierUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the iFlytek cloud voiceprint ("ivp") and face ("ifr") verification service (no
 * registry serves it). It recognises no voice or face: it keeps, for the process, the auth_ids
 * enrolled in each scene. A session (startWorking, with the parameters "scenes", "sst" and
 * "auth_id") takes data through writeData and decides on stopWrite:
 * - enroll: each stopWrite of a scene that got data is one pass, answered {"ret":0,"suc":n,"rgn":r}
 *   (r from "rgn=" in the write parameters, else 1); at the r-th pass the auth_id is enrolled;
 * - verify: once every scene of "scenes" (e.g. "ivp|ifr") got data and was stopped, answers
 *   {"ret":0,"decision":"accepted"} if the auth_id is enrolled in all of them, else "rejected".
 * A stopWrite without data (for "ifr": without an image) ends the session with onError.
 * execute: "download" gives {"ret":0,"num_pwd":[five 8-digit passwords]}; "query" and "delete"
 * answer {"ret":0} for an enrolled auth_id (delete forgets it), else onError "未找到模型".
 * Listeners are called on the main thread.
 */
public class IdentityVerifier {

    private static final Map<String, Set<String>> ENROLLED = new HashMap<String, Set<String>>();
    private static final Pattern RGN = Pattern.compile("rgn=(\\d+)");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, byte[]> written = new HashMap<String, byte[]>();
    private final Set<String> stopped = new HashSet<String>();
    private IdentityListener listener;
    private String[] scenes;
    private String sst;
    private String authId;
    private int suc;
    private int rgn;

    public static IdentityVerifier createVerifier(Context context, final InitListener initListener) {
        IdentityVerifier verifier = new IdentityVerifier();
        verifier.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener.onInit(ErrorCode.SUCCESS);
            }
        });
        return verifier;
    }

    /** "params" (with null) clears every parameter. */
    public synchronized void setParameter(String key, String value) {
        if ("params".equals(key)) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    public synchronized boolean isWorking() {
        return listener != null;
    }

    public synchronized void startWorking(IdentityListener identityListener) {
        listener = identityListener;
        scenes = String.valueOf(params.get("scenes")).split("\\|");
        sst = params.get("sst");
        authId = params.get("auth_id");
        written.clear();
        stopped.clear();
        suc = 0;
        rgn = 1;
    }

    public synchronized void writeData(String scene, String args, byte[] data, int offset, int length) {
        if (listener == null || length <= 0) {
            return;
        }
        written.put(scene, Arrays.copyOfRange(data, offset, offset + length));
        Matcher m = RGN.matcher(String.valueOf(args));
        if (m.find()) {
            rgn = Integer.parseInt(m.group(1));
        }
    }

    public synchronized void stopWrite(String scene) {
        if (listener == null) {
            return;
        }
        byte[] data = written.remove(scene);
        boolean face = "ifr".equals(scene);
        if (data == null || face && !isImage(data)) {
            deliver(listener, null, new SpeechError(face ? ErrorCode.ERROR_NO_FACE : ErrorCode.ERROR_NO_SPEECH));
            listener = null;
        } else if ("enroll".equals(sst)) {
            suc++;
            if (suc >= rgn) {
                enrolled(scene).add(authId);
            }
            deliver(listener, "{\"ret\":0,\"suc\":" + suc + ",\"rgn\":" + rgn + "}", null);
            if (suc >= rgn) {
                listener = null;
            }
        } else {
            stopped.add(scene);
            if (stopped.containsAll(Arrays.asList(scenes))) {
                boolean accepted = true;
                for (String s : scenes) {
                    accepted &= enrolled(s).contains(authId);
                }
                deliver(listener, "{\"ret\":0,\"decision\":\"" + (accepted ? "accepted" : "rejected") + "\"}", null);
                listener = null;
            }
        }
    }

    public synchronized void execute(String scene, String cmd, String args, IdentityListener identityListener) {
        if ("download".equals(cmd)) {
            StringBuilder pwds = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                pwds.append(i == 0 ? "\"" : ",\"").append(VerifierUtil.generateNumberPassword(8)).append("\"");
            }
            deliver(identityListener, "{\"ret\":0,\"num_pwd\":[" + pwds + "]}", null);
        } else if (!enrolled(scene).contains(params.get("auth_id"))) {
            deliver(identityListener, null, new SpeechError(ErrorCode.ERROR_MODEL_NOT_FOUND));
        } else {
            if ("delete".equals(cmd)) {
                enrolled(scene).remove(params.get("auth_id"));
            }
            deliver(identityListener, "{\"ret\":0}", null);
        }
    }

    public synchronized void cancel() {
        listener = null;
    }

    public void destroy() {
        cancel();
    }

    private static Set<String> enrolled(String scene) {
        synchronized (ENROLLED) {
            if (!ENROLLED.containsKey(scene)) {
                ENROLLED.put(scene, new HashSet<String>());
            }
            return ENROLLED.get(scene);
        }
    }

    private static boolean isImage(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return options.outWidth > 0;
    }

    private void deliver(final IdentityListener target, final String result, final SpeechError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    target.onError(error);
                } else {
                    target.onResult(new IdentityResult(result), true);
                }
            }
        });
    }
}
