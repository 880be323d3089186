package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

/** The App Updater backend: download, confirm, then install a self-update. */
public final class AppUpdater {

  /**
   * Shared by all instances, so the sweep of leftover downloads runs at most once per process, and
   * a later instance never wipes a file that an earlier one still holds as pending.
   */
  public static final AtomicBoolean cleanupDone = new AtomicBoolean(false);

  public final Context context;

  /**
   * One worker thread, so submitted update tasks run one at a time, in the order they were
   * submitted.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("dorvatia-update", true));

  public final Handler mainHandler;

  // The verified APK waiting to be installed.
  public volatile PendingApk pendingApk;

  /**
   * These two are set by installUpdate before the session is committed, so the status that arrives
   * later as a broadcast has somewhere to go.
   */
  public volatile Callback progressCallback;
  public volatile CompletionCallback installCallback;
  /**
   * Read on the download thread; when set, the catch blocks report "cancelled" instead of a
   * timeout or network error.
   */
  public volatile boolean cancelled;
  public volatile RealCall activeCall;
  public volatile boolean ready;

  /** An instance, and a one-time sweep of downloads left behind by earlier runs. */
  public AppUpdater(Context appContext, ByteCallback callback) {
    // The application context, so a long-lived updater holds no Activity.
    context = appContext.getApplicationContext();
    mainHandler = new Handler(Looper.getMainLooper());
    if (cleanupDone.compareAndSet(false, true)) {
      // Same folder as getDownloadDir; keep both paths in step.
      FileUtils.clearDirectory(new File(context.getNoBackupFilesDir(), "updates"));
    }
  }

  public final File getDownloadDir() {
    return new File(context.getNoBackupFilesDir(), "updates");
  }

  // ---- Verify a downloaded file against THIS app ----

  /** Reads a downloaded APK's metadata; an error string, or null when it matches the pending update. */
  public final String validateApk(File file, ApkFileInfo reference, InstalledAppInfo installed)
      throws IOException, NoSuchAlgorithmException {
    final PackageManager pm = context.getPackageManager();
    final PackageInfo info;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNING_CERTIFICATES);
    } else {
      //noinspection deprecation
      info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
    }
    // Null when the file cannot be parsed as a package archive.
    if (info == null) {
      return "bad_apk";
    }
    final long versionCode =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            ? info.getLongVersionCode()
            : info.versionCode;
    final String string = info.packageName;
    final String string2 = context.getPackageName();

    string2.getClass();
    final long versionCode2 = reference.versionCode;
    final long versionCode3 = installed.versionCode;
    final String valueOf;
    // Checks run in this order and the first failure wins: package name, the exact version code
    // from the manifest, newer than the installed build, and finally the signers.
    if (string == null) {
      valueOf = "bad_apk";
    } else if (!string.equals(string2)) {
      valueOf = "package_mismatch";
    } else if (versionCode != versionCode2) {
      valueOf = "version_mismatch";
    } else if (versionCode > versionCode3) {
      valueOf = null;
    } else {
      valueOf = "not_newer";
    }
    if (valueOf != null) {
      return valueOf;
    }
    // Certificates are compared only after the metadata passes; an empty signer list on either
    // side fails.
    return !signaturesMatch((List) installed.signatures, getSigningCertificates(info))
        ? "cert_mismatch"
        : null;
  }

  /** The certificate bytes of a package, handling the old and new signing schemes. */
  public static List getSigningCertificates(PackageInfo info) {
    final Signature[] signatures;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      final SigningInfo signingInfo = info.signingInfo;
      // On API 28 and later these are the signers of the APK contents; a missing signingInfo
      // yields an empty list, which signaturesMatch rejects.
      signatures = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
    } else {
      signatures = info.signatures;
    }
    if (signatures == null) {
      return Collections.emptyList();
    }
    final ArrayList arrayList = new ArrayList(signatures.length);
    for (Signature signature : signatures) {
      arrayList.add(signature.toByteArray());
    }
    return arrayList;
  }

  /**
   * Compares the two lists as sets of SHA-256 digests. Order and duplicates are ignored, but every
   * signer must match: trusted {A, B} against package {A} is false.
   */
  private boolean signaturesMatch(List<byte[]> trustedSignatures, List<byte[]> packageSignatures)
      throws NoSuchAlgorithmException {
    // An unsigned or unreadable package never matches, not even against another empty list.
    if (trustedSignatures.isEmpty() || packageSignatures.isEmpty()) {
      return false;
    }
    final ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(trustedSignatures, 10));
    for (byte[] bytes : trustedSignatures) {
      bytes.getClass();
      final MessageDigest instance = MessageDigest.getInstance("SHA-256");
      final byte[] digest = instance.digest(bytes);
      digest.getClass();
      arrayList.add(
          ByteArrays.encode(
              digest,
              new ByteCallback((byte) 10)));
    }
    final Set set = CollectionUtils.toSet((Iterable<?>) arrayList);
    final ArrayList arrayList2 = new ArrayList(CollectionUtils.sizeOrDefault(packageSignatures, 10));
    for (byte[] bytes2 : packageSignatures) {
      bytes2.getClass();
      final MessageDigest instance2 = MessageDigest.getInstance("SHA-256");
      final byte[] digest2 = instance2.digest(bytes2);
      digest2.getClass();
      arrayList2.add(
          ByteArrays.encode(
              digest2,
              new ByteCallback((byte) 10)));
    }
    return set.equals(CollectionUtils.toSet((Iterable<?>) arrayList2));
  }

  // ---- Download ----

  /**
   * Downloads, verifies, and prepares a release for install.
   *
   * @param updateJson the update.json text to verify and read
   * @param progressCallback called while the download runs
   * @return the update details on success, or a failure with a reason and a message
   * @throws IOException when a local step fails outside the download
   * @throws NoSuchAlgorithmException when SHA-256 is unavailable
   * @throws JSONException when the result cannot be built
   */
  public final UpdateResult downloadUpdate(String updateJson, Callback progressCallback)
      throws IOException, NoSuchAlgorithmException, JSONException {
    final UpdateInfo parsedUpdate;
    try {
      // The manifest is checked against the built-in keys before any field is read; a failure's
      // message falls back to its code.
      parsedUpdate = UpdateManifest.parseEnvelope(updateJson, TrustedSigners.trustedHashes);
    } catch (UpdateException e) {
      String string = e.getMessage();
      if (string == null) {
        string = e.code;
      }
      return new UpdateFailure(e.code, string);
    }
    final ApkFileInfo apkFileInfo = parsedUpdate.apk;
    if (apkFileInfo == null) {
      return new UpdateFailure("no_file", "the update has no APK");
    }
    // The file name taken from the URL must not leave the folder or be the manifest itself.
    final PatternRegex regex = UrlValidator.DORVATIA_UPDATE_PATTERN;
    final String url = apkFileInfo.url;
    String result = null;
    // The whole URL must match, not just a part of it; a null URL also ends in "not_allowed".
    final RegexMatch match = url != null ? regex.matchEntire(url) : null;
    if (match != null) {
      final String groupValues =
          (String) match.groupValues().get(1);
      if (!StringUtils.contains(groupValues, "..", false) && !groupValues.equals("update.json")) {
        result = "/dorvatia/" + groupValues;
      }
    }
    if (result == null) {
      return new UpdateFailure("not_allowed", "not a release file URL");
    }
    final Context context = this.context;
    InstalledAppInfo installedAppInfoOrNull = null;
    try {
      final PackageManager packageManager =
          context.getPackageManager();
      final PackageInfo packageInfo;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo =
            packageManager.getPackageInfo(
                context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
      } else {
        //noinspection deprecation
        packageInfo =
            packageManager.getPackageInfo(
                context.getPackageName(), PackageManager.GET_SIGNATURES);
      }
      installedAppInfoOrNull =
          new InstalledAppInfo(
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                  ? packageInfo.getLongVersionCode()
                  : packageInfo.versionCode,
              getSigningCertificates(packageInfo));
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    // If this app cannot read its own package information, the update stops here with "failed".
    final InstalledAppInfo info = installedAppInfoOrNull;
    if (info == null) {
      return new UpdateFailure("failed", "cannot read this app's package information");
    }
    final long versionCode = info.versionCode;
    // Versions up to 0.2.3 are refused; a version that cannot be compared is judged by its version code.
    boolean versionAllowed;
    try {
      versionAllowed = UpdateManifest.compareVersions(parsedUpdate.version, "0.2.3") > 0;
    } catch (IllegalArgumentException e6) {
      versionAllowed = true;
    }
    final String valueOf;
    // Both the version gate and a version code strictly higher than the installed build are
    // required.
    if (versionAllowed && apkFileInfo.versionCode > versionCode) {
      valueOf = null;
    } else {
      valueOf = "not_newer";
    }
    if (valueOf != null) {
      return new UpdateFailure(valueOf, "that version is not newer than this one");
    }
    // The installed signers' digests must equal exactly the single manifest signerHash, so an app
    // with two signers, or none, always gets "cert_mismatch". This runs before the download, so a
    // wrong manifest costs no transfer.
    final List signatures = (List) info.signatures;
    final String str5 = apkFileInfo.signerHash;
    final ArrayList list = new ArrayList(CollectionUtils.sizeOrDefault(signatures, 10));
    for (byte[] element : (List<byte[]>) signatures) {
      element.getClass();
      final MessageDigest instance = MessageDigest.getInstance("SHA-256");
      final byte[] digest = instance.digest(element);
      digest.getClass();
      list.add(
          ByteArrays.encode(
              digest,
              new ByteCallback((byte) 10)));
    }
    final Set set = CollectionUtils.toSet((Iterable<?>) list);
    final Set set2 = Collections.singleton(str5);
    set2.getClass();
    final boolean z =
        set.equals(set2);
    final String valueOf2;
    if (z) {
      valueOf2 = null;
    } else {
      valueOf2 = "cert_mismatch";
    }
    if (valueOf2 != null) {
      return new UpdateFailure(valueOf2, "the update is signed with a different certificate than this app");
    }
    // Any earlier prepared APK is dropped before a new download, so a failed attempt leaves
    // nothing installable.
    final PendingApk previous = pendingApk;
    if (previous != null) {
      ((File) previous.file).delete();
    }
    pendingApk = null;
    FileUtils.clearDirectory(getDownloadDir());
    // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
    if (!getDownloadDir().mkdirs() && !getDownloadDir().isDirectory()) {
      return new UpdateFailure("storage", "cannot create the download folder");
    }
    final File file = new File(getDownloadDir(), apkFileInfo.fileName);
    final Integer valueOf3 = ListenerRegistry.awaitCheckedSocksPort(30000L);
    final int intValue = (int) valueOf3;
    // A port of zero or less means the proxy is not ready, and nothing is requested.
    if (intValue <= 0) {
      return new UpdateFailure("tor_not_ready", "Tor is not connected yet");
    }
    final ClientBuilder sb = AppUtils.createSocksClient(intValue, FetchClient.CLEARNET_SOCKS_HOST);
    final TimeUnit timeUnit = TimeUnit.SECONDS;
    timeUnit.getClass();
    // Read 120 s, write 90 s, and the whole call capped at 60 min even while data is still
    // arriving.
    sb.readTimeout = TimeUtils.checkDuration(120L, timeUnit);
    sb.writeTimeout = TimeUtils.checkDuration(90L, timeUnit);
    final TimeUnit timeUnit2 = TimeUnit.MINUTES;
    timeUnit2.getClass();
    sb.callTimeout = TimeUtils.checkDuration(60L, timeUnit2);
    final HttpClient client = new HttpClient(sb);
    try {
      final RequestBuilder requestBuilder = new RequestBuilder();
      requestBuilder.url(apkFileInfo.url);
      requestBuilder.setMethod("GET", null);
      final RealCall newCall = new RealCall(client, new PtHolder(requestBuilder));
      activeCall = newCall;
      // Checking the flag after activeCall is stored catches a cancel that came just before the
      // call was published.
      if (cancelled) {
        newCall.cancel();
      }
      final Response execute = newCall.execute();
      final UpdateFailure httpFailure;
      try {
        // Only 200 is accepted; any other status ends the download with that code in the message.
        if (execute.code != 200) {
          httpFailure = new UpdateFailure("http", "the download server answered " + execute.code);
        } else {
          progressCallback.invoke(
              new UpdateProgress("download", 0L, apkFileInfo.size, null, null, 24));
          HeaderUtils.writeBody(execute.body.source().inputStream(), execute.body.contentLength(), apkFileInfo, file, new SwitchSupplier(this, (byte) 1), new CallbackAction(progressCallback, apkFileInfo, (byte) 3));
          httpFailure = null;
        }
      } catch (Throwable e3) {
        // The response is closed without hiding the original exception.
        NotificationHelper2.closeFinally(execute, e3);
        throw e3;
      }
      execute.close();
      if (httpFailure != null) {
        return httpFailure;
      }
      progressCallback.invoke(new UpdateProgress("verify", apkFileInfo.size, apkFileInfo.size, null, null, 24));
      // The file on disk is parsed again, so what is kept is what was actually written; a rejected
      // file is deleted.
      final String str6 = validateApk(file, apkFileInfo, info);
      if (str6 != null) {
        file.delete();
        return new UpdateFailure(str6, "the downloaded APK is not the expected Dorvatia update");
      }
      // Set only after every check has passed.
      pendingApk = new PendingApk(file, apkFileInfo, parsedUpdate.version);
      return new UpdateResult(Objects.requireNonNull(new JSONObject().put("version", parsedUpdate.version).put("size", apkFileInfo.size)));
    } catch (TorControlException e) {
      file.delete();
      final String message = e.getMessage();
      return new UpdateFailure(e.reason, message != null ? message : e.reason);
    } catch (InterruptedIOException ignored2) {
      file.delete();
      return this.cancelled
          ? new UpdateFailure("cancelled", "Download cancelled")
          : new UpdateFailure("timeout", "the download stalled");
    } catch (SSLException ignored3) {
      file.delete();
      return new UpdateFailure("tls_cert", "the server certificate was not accepted");
    } catch (IOException e2) {
      file.delete();
      final UpdateFailure result4;
      if (this.cancelled) {
        result4 = new UpdateFailure("cancelled", "Download cancelled");
      } else {
        // Out-of-space errors are recognised by the ENOSPC text in the message.
        final String str7 = e2.getMessage();
        final boolean z2 =
            str7 != null
                && StringUtils.contains(str7, "ENOSPC", false);
        if (z2) {
          result4 = new UpdateFailure("storage", "not enough storage space");
        } else {
          result4 = new UpdateFailure("network", "the download failed");
        }
      }
      return result4;
    }
  }

  // ---- Install: stream the verified APK into a session ----

  /**
   * Installs the prepared update. The final state arrives later as a status broadcast.
   *
   * @throws IOException when the APK cannot be read or written into the session
   * @throws NoSuchAlgorithmException when SHA-256 is unavailable
   */
  public final void installUpdate(final PendingApk pendingApk, Callback progressCallback,
      CompletionCallback installCallback) throws IOException, NoSuchAlgorithmException {
    final PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
    packageInstaller.getClass();
    // Mode 1 is MODE_FULL_INSTALL, and install reason 4 is INSTALL_REASON_USER.
    final PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(1);
    sessionParams.setAppPackageName(context.getPackageName());
    sessionParams.setSize(((ApkFileInfo) pendingApk.apk).size);
    sessionParams.setInstallReason(4);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      InstallerCompat.setUserAction(sessionParams);
    }
    final int sessionId = packageInstaller.createSession(sessionParams);
    final PackageInstaller.Session session = packageInstaller.openSession(sessionId);
    session.getClass();
    try {
      try {
        final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        final FileInputStream input = new FileInputStream((File) pendingApk.file);
        long j = 0;
        try {
          final OutputStream output = session.openWrite("dorvatia.apk", 0L, ((ApkFileInfo) pendingApk.apk).size);
          try {
            // The bytes are counted and hashed as they are written, so the check below covers
            // exactly what the installer receives, even if the file changed after the download.
            byte[] bArr = new byte[65536];
            while (true) {
              int read = input.read(bArr);
              if (read < 0) {
                break;
              }
              j += read;
              messageDigest.update(bArr, 0, read);
              output.write(bArr, 0, read);
            }
            // Flushes session data to disk before the stream closes and the session is committed.
            session.fsync(output);
          } catch (Throwable th) {
            NotificationHelper2.closeFinally(output, th);
            throw th;
          }
          NotificationHelper2.closeFinally(output, null);
        } catch (Throwable th2) {
          NotificationHelper2.closeFinally(input, th2);
          throw th2;
        }

        input.close();

        byte[] digest = messageDigest.digest();
        digest.getClass();
        final String strEncode = ByteArrays.encode(digest, new ByteCallback((byte) 0));

        ((File) pendingApk.file).delete();
        this.pendingApk = null;

        final ApkFileInfo apk = (ApkFileInfo) pendingApk.apk;
        // Both the byte count and the SHA-256 must match the manifest.
        if (j == apk.size && strEncode.equals(apk.sha256)) {
          // The receiver and callbacks are in place before commit, so the status broadcast cannot
          // arrive unheard.
          registerInstallReceiver();
          this.progressCallback = progressCallback;
          this.installCallback = installCallback;

          // From API 31 a PendingIntent must state its mutability; mutable lets the installer add
          // its status extras.
          int flags = PendingIntent.FLAG_UPDATE_CURRENT;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
          }

          // Limited to this package, so only this app receives the status.
          final Intent intent = new Intent("app.dorvatia.UPDATE_INSTALL_STATUS").setPackage(context.getPackageName());

          // Using the session id as the request code gives each session its own PendingIntent, so
          // FLAG_UPDATE_CURRENT does not rewrite another session's.
          final PendingIntent intentSender = PendingIntent.getBroadcast(context, sessionId, intent, flags);
          session.commit(intentSender.getIntentSender());
        } else {
          // A mismatch is reported through the callback, not thrown.
          session.abandon();
          installCallback.complete(
              new UpdateFailure(
                  "hash_mismatch",
                  "the file changed after it was checked"));
        }
      } catch (Exception th3) {
        // Errors from abandon are swallowed so that the original exception is the one rethrown.
        try {
          session.abandon();
        } catch (Exception ignored) {
        }
        ((File) pendingApk.file).delete();
        this.pendingApk = null;
        throw th3;
      }
    } finally {
      // Runs on every path, after commit or abandon.
      session.close();
    }
  }

  public boolean registered;

  /**
   * Registers the status receiver at most once per instance; only the flag is set under the lock.
   */
  public final void registerInstallReceiver() {
    synchronized (this) {
      if (registered) {
        return;
      }
      registered = true;
    }
    NotificationHelper2.registerReceiverCompat(context,
        new PackageInstallReceiver(this, (byte) 0),
        new IntentFilter("app.dorvatia.UPDATE_INSTALL_STATUS"));
  }

  // ---- Reporting ----

  public final void reportError(CompletionCallback resultCallback, String code, String message) {
    if (resultCallback != null) {
      resultCallback.complete(new UpdateFailure(code, message));
      return;
    }
    final Callback progressCallback = this.progressCallback;
    if (progressCallback != null) {
      progressCallback.invoke(new UpdateProgress("error", 0L, 0L, code, message, 6));
    }
  }
}
