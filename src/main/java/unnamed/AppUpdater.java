/*
 * Downloads a self-update through a SOCKS proxy, checks it against this app's installed package,
 * and installs it through a PackageInstaller session. downloadUpdate verifies the signed manifest
 * and checks the URL, version and signer. It then streams the APK into the no-backup updates
 * folder, runs validateApk and stores the result in pendingApk. installUpdate then takes that
 * PendingApk and copies the file into a session while hashing it again. It commits only when the
 * size and SHA-256 still match, and the final status arrives later as a broadcast to a receiver
 * that is registered once.
 */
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
   * Static, so the leftover-download sweep in the constructor runs at most once per process,
   * however many instances are made.
   */
  public static final AtomicBoolean cleanupDone = new AtomicBoolean(false);

  /**
   * Application context, taken from whatever context the caller passed in.
   */
  public final Context context;

  /**
   * Single-thread executor, so tasks submitted to it run one at a time in submission order.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("dorvatia-update", true));

  /**
   * Handler bound to the main looper, for posting work onto the UI thread.
   */
  public final Handler mainHandler;

  // The verified APK waiting to be installed.
  public volatile PendingApk pendingApk;

  /**
   * Set by installUpdate just before commit; reportError falls back to it when it is given no
   * result callback.
   */
  public volatile Callback progressCallback;
  /**
   * Set together with progressCallback when a verified session is committed.
   */
  public volatile CompletionCallback installCallback;
  /**
   * Read by downloadUpdate after activeCall is published, and in its I/O catch blocks to tell a
   * cancel from a timeout or a network failure.
   */
  public volatile boolean cancelled;
  /**
   * Set to the HTTP call just before it executes; the shown code never clears it afterwards.
   */
  public volatile RealCall activeCall;
  public volatile boolean ready;

  /** An instance, and a one-time sweep of downloads left behind by earlier runs. */
  public AppUpdater(Context appContext, ByteCallback callback) {
    context = appContext.getApplicationContext();
    mainHandler = new Handler(Looper.getMainLooper());
    // compareAndSet lets exactly one constructor call flip the flag, so concurrent first
    // constructions still sweep only once.
    if (cleanupDone.compareAndSet(false, true)) {
      FileUtils.clearDirectory(new File(context.getNoBackupFilesDir(), "updates"));
    }
  }

  /**
   * Recomputed on each call; downloadUpdate clears this folder, recreates it and writes into it.
   */
  public final File getDownloadDir() {
    return new File(context.getNoBackupFilesDir(), "updates");
  }

  // ---- Verify a downloaded file against THIS app ----

  /** Reads a downloaded APK's metadata; an error string, or null when it matches the pending update. */
  public final String validateApk(File file, ApkFileInfo reference, InstalledAppInfo installed)
      throws IOException, NoSuchAlgorithmException {
    final PackageManager pm = context.getPackageManager();
    final PackageInfo info;
    // API 28 added GET_SIGNING_CERTIFICATES and signingInfo, while older levels fill only the
    // deprecated signatures array; getSigningCertificates reads them on the same split.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNING_CERTIFICATES);
    } else {
      //noinspection deprecation
      info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
    }
    // A null result means the file could not be parsed as a package archive.
    if (info == null) {
      return "bad_apk";
    }
    // The long version code exists from API 28; older levels use the int field.
    final long versionCode =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            ? info.getLongVersionCode()
            : info.versionCode;
    final String string = info.packageName;
    final String string2 = context.getPackageName();

    // getClass() only forces a NullPointerException if the app's own package name is null.
    string2.getClass();
    final long versionCode2 = reference.versionCode;
    final long versionCode3 = installed.versionCode;
    final String valueOf;
    // The checks run in a fixed order and the first failure wins; the archive must equal the
    // manifest's code exactly and exceed the installed one. Example: with installed 40 and
    // manifest 41, an archive at 41 reaches the signer check, while an archive at 42 gives
    // version_mismatch. A manifest and archive both at 40 give not_newer.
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
    // Reached only when every metadata check passed; the archive's signer digests must then match
    // the installed app's as sets.
    return !signaturesMatch((List) installed.signatures, getSigningCertificates(info))
        ? "cert_mismatch"
        : null;
  }

  /** The certificate bytes of a package, handling the old and new signing schemes. */
  public static List getSigningCertificates(PackageInfo info) {
    final Signature[] signatures;
    // On API 28 and up, a missing signingInfo yields no signers; getApkContentsSigners gives the
    // certificates that signed the APK contents.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      final SigningInfo signingInfo = info.signingInfo;
      signatures = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
    } else {
      signatures = info.signatures;
    }
    // No signers become an empty list, which signaturesMatch treats as a mismatch.
    if (signatures == null) {
      return Collections.emptyList();
    }
    // Each certificate is kept as its raw encoded bytes, in the order the platform returns them.
    final ArrayList arrayList = new ArrayList(signatures.length);
    for (Signature signature : signatures) {
      arrayList.add(signature.toByteArray());
    }
    return arrayList;
  }

  /**
   * Compares two signer lists by the sets of their encoded SHA-256 digests, so order and repeated
   * certificates do not matter. Example: installed [A] against archive [A, A] matches, but [A]
   * against [A, B] does not.
   */
  private boolean signaturesMatch(List<byte[]> trustedSignatures, List<byte[]> packageSignatures)
      throws NoSuchAlgorithmException {
    // An empty side never matches, so a package with no readable signers is rejected instead of
    // matching another empty list.
    if (trustedSignatures.isEmpty() || packageSignatures.isEmpty()) {
      return false;
    }
    final ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(trustedSignatures, 10));
    for (byte[] bytes : trustedSignatures) {
      bytes.getClass();
      // getInstance throws NoSuchAlgorithmException when SHA-256 is unavailable, and this method
      // passes it on to its caller.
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
      // The envelope is checked against the trusted signer hashes before any field is used. A
      // rejection becomes a failure that carries the exception's code, and that code also stands
      // in for a null message.
      parsedUpdate = UpdateManifest.parseEnvelope(updateJson, TrustedSigners.trustedHashes);
    } catch (UpdateException e) {
      String message = e.getMessage();
      if (message == null) {
        message = e.code;
      }
      return new UpdateFailure(e.code, message);
    }
    final ApkFileInfo apkFileInfo = parsedUpdate.apk;
    // A manifest without an APK entry cannot be installed.
    if (apkFileInfo == null) {
      return new UpdateFailure("no_file", "the update has no APK");
    }
    // The file name taken from the URL must not leave the folder or be the manifest itself.
    final PatternRegex regex = UrlValidator.DORVATIA_UPDATE_PATTERN;
    final String url = apkFileInfo.url;
    String result = null;
    // A null URL, or one that the release pattern does not match in full, leaves result null.
    // Group 1 of the match is the file name. result is only tested for null below, and the local
    // file is named from apkFileInfo.fileName.
    final RegexMatch match = url != null ? regex.matchEntire(url) : null;
    if (match != null) {
      final String fileName =
          (String) match.groupValues().get(1);
      if (!StringUtils.contains(fileName, "..", false) && !fileName.equals("update.json")) {
        result = "/dorvatia/" + fileName;
      }
    }
    if (result == null) {
      return new UpdateFailure("not_allowed", "not a release file URL");
    }
    InstalledAppInfo installedAppInfoOrNull = null;
    // Reads this app's own version code and signer certificates; a failed name lookup leaves the
    // info null, and the download then ends with failed.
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
    final InstalledAppInfo info = installedAppInfoOrNull;
    if (info == null) {
      return new UpdateFailure("failed", "cannot read this app's package information");
    }
    final long versionCode = info.versionCode;
    // Versions up to 0.2.3 are refused; a version that cannot be compared is judged by its version code.
    boolean versionAllowed;
    try {
      versionAllowed = UpdateManifest.compareVersions(parsedUpdate.version, "0.2.3") > 0;
    } catch (IllegalArgumentException e) {
      versionAllowed = true;
    }
    final String versionError;
    // Both gates must pass: a release above 0.2.3 and a manifest version code greater than the
    // installed one. Example: installed code 40 with manifest code 40 gives not_newer even when
    // the version is 0.3.0.
    if (versionAllowed && apkFileInfo.versionCode > versionCode) {
      versionError = null;
    } else {
      versionError = "not_newer";
    }
    if (versionError != null) {
      return new UpdateFailure(versionError, "that version is not newer than this one");
    }
    final List signatures = (List) info.signatures;
    final String str5 = apkFileInfo.signerHash;
    final ArrayList list = new ArrayList(CollectionUtils.sizeOrDefault(signatures, 10));
    // Builds the set of encoded digests of the installed signers. That set must equal the
    // singleton of the manifest's signerHash, so an app with two distinct signers never passes. An
    // app with no signers gives an empty set, which never equals it either.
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
    // Any earlier prepared APK is discarded before a new download, so a failure below leaves no
    // pendingApk to install.
    final PendingApk previous = pendingApk;
    if (previous != null) {
      previous.file.delete();
    }
    pendingApk = null;
    FileUtils.clearDirectory(getDownloadDir());
    // mkdirs returns false when the folder already exists, so isDirectory decides whether this is
    // really a failure.
    if (!getDownloadDir().mkdirs() && !getDownloadDir().isDirectory()) {
      return new UpdateFailure("storage", "cannot create the download folder");
    }
    final File file = new File(getDownloadDir(), apkFileInfo.fileName);
    final int socksPort = ListenerRegistry.awaitCheckedSocksPort(30000L);
    // A non-positive port means no SOCKS proxy is available yet, so nothing is fetched.
    if (socksPort <= 0) {
      return new UpdateFailure("tor_not_ready", "Tor is not connected yet");
    }
    final ClientBuilder builder = AppUtils.createSocksClient(socksPort, FetchClient.CLEARNET_SOCKS_HOST);
    // Reads may stall for up to 120 s and writes for up to 90 s, while the whole call is capped at
    // 60 minutes.
    builder.readTimeout = TimeUtils.checkDuration(120L, TimeUnit.SECONDS);
    builder.writeTimeout = TimeUtils.checkDuration(90L, TimeUnit.SECONDS);
    builder.callTimeout = TimeUtils.checkDuration(60L, TimeUnit.MINUTES);
    final HttpClient client = new HttpClient(builder);
    try {
      final RequestBuilder requestBuilder = new RequestBuilder();
      requestBuilder.url(apkFileInfo.url);
      requestBuilder.setMethod("GET", null);
      final RealCall call = new RealCall(client, new PtHolder(requestBuilder));
      // The call is published before the cancelled check, so a cancel flag that was set before
      // this point still stops the call before execute.
      activeCall = call;
      if (cancelled) {
        call.cancel();
      }
      final Response response = call.execute();
      final UpdateFailure httpFailure;
      try {
        // Any status other than 200 becomes an http failure carrying that status, and the body is
        // not read.
        if (response.code != 200) {
          httpFailure = new UpdateFailure("http", "the download server answered " + response.code);
        } else {
          progressCallback.invoke(
              new UpdateProgress("download", 0L, apkFileInfo.size, null, null, 24));
          // Streams the body into file, with a supplier bound to this updater and an action bound
          // to progressCallback taking part in the copy. An I/O error from here reaches the catch
          // blocks below.
          HeaderUtils.writeBody(response.body.source().inputStream(), response.body.contentLength(), apkFileInfo, file, new SwitchSupplier(this, (byte) 1), new CallbackAction(progressCallback, apkFileInfo, (byte) 3));
          httpFailure = null;
        }
      } catch (Throwable t) {
        ServiceHelpers.closeFinally(response, t);
        throw t;
      }
      response.close();
      if (httpFailure != null) {
        return httpFailure;
      }
      progressCallback.invoke(new UpdateProgress("verify", apkFileInfo.size, apkFileInfo.size, null, null, 24));
      // The file on disk is checked again as a package, covering its name, its exact version code
      // and its signers.
      final String rejection = validateApk(file, apkFileInfo, info);
      if (rejection != null) {
        file.delete();
        return new UpdateFailure(rejection, "the downloaded APK is not the expected Dorvatia update");
      }
      // Only a fully verified file becomes pendingApk; the JSON result carries the version and
      // size from the manifest.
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
    } catch (IOException e) {
      file.delete();
      final UpdateFailure failure;
      if (this.cancelled) {
        failure = new UpdateFailure("cancelled", "Download cancelled");
      } else {
        final String message = e.getMessage();
        // ENOSPC in the message marks a full disk; any other I/O error is reported as a network
        // failure unless the download was cancelled.
        final boolean outOfSpace =
            message != null
                && StringUtils.contains(message, "ENOSPC", false);
        if (outOfSpace) {
          failure = new UpdateFailure("storage", "not enough storage space");
        } else {
          failure = new UpdateFailure("network", "the download failed");
        }
      }
      return failure;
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
    // MODE_FULL_INSTALL with this app's package name limits the session to this package, and
    // setSize gives the installer the expected byte count up front.
    final PackageInstaller.SessionParams sessionParams =
        new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
    sessionParams.setAppPackageName(context.getPackageName());
    sessionParams.setSize(pendingApk.apk.size);
    sessionParams.setInstallReason(PackageManager.INSTALL_REASON_USER);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      InstallerCompat.setUserAction(sessionParams);
    }
    // createSession returns the id that openSession uses and that later keys the PendingIntent.
    final int sessionId = packageInstaller.createSession(sessionParams);
    final PackageInstaller.Session session = packageInstaller.openSession(sessionId);
    session.getClass();
    try {
      try {
        final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        final FileInputStream input = new FileInputStream(pendingApk.file);
        // Counts the bytes actually copied, so a file that grew or shrank since verification fails
        // the size check.
        long written = 0;
        try {
          final OutputStream output = session.openWrite("dorvatia.apk", 0L, pendingApk.apk.size);
          try {
            // The APK is copied in 64 KiB chunks, and each chunk is added to the digest and
            // written to the session, so the hash describes exactly the bytes the installer
            // receives.
            byte[] buffer = new byte[65536];
            while (true) {
              int read = input.read(buffer);
              if (read < 0) {
                break;
              }
              written += read;
              messageDigest.update(buffer, 0, read);
              output.write(buffer, 0, read);
            }
            // fsync makes the written bytes durable in the session before it is committed.
            session.fsync(output);
          } catch (Throwable th) {
            ServiceHelpers.closeFinally(output, th);
            throw th;
          }
          ServiceHelpers.closeFinally(output, null);
        } catch (Throwable th2) {
          ServiceHelpers.closeFinally(input, th2);
          throw th2;
        }

        input.close();

        // The digest is encoded for comparison with the manifest's sha256 string.
        byte[] digest = messageDigest.digest();
        digest.getClass();
        final String sha256 = ByteArrays.encode(digest, new ByteCallback((byte) 0));

        // The local copy and the field are cleared before the check, whichever way it goes.
        // pendingApk below is the parameter, so its apk stays readable.
        pendingApk.file.delete();
        this.pendingApk = null;

        final ApkFileInfo apk = pendingApk.apk;
        // Commit happens only when both the byte count and the digest match the manifest. Example:
        // a manifest size of 5000000 with 4999999 bytes read abandons the session with
        // hash_mismatch.
        if (written == apk.size && sha256.equals(apk.sha256)) {
          // The receiver and callbacks are in place before commit, so the status broadcast has
          // somewhere to go.
          registerInstallReceiver();
          this.progressCallback = progressCallback;
          this.installCallback = installCallback;

          int flags = PendingIntent.FLAG_UPDATE_CURRENT;
          // From API 31 a PendingIntent must declare its mutability; this one is mutable so the
          // installer can add its status extras to the broadcast.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
          }

          // The explicit package keeps the status broadcast inside this app.
          final Intent intent = new Intent("app.dorvatia.UPDATE_INSTALL_STATUS").setPackage(context.getPackageName());

          // Using the session id as request code gives each session its own PendingIntent, and
          // FLAG_UPDATE_CURRENT refreshes its extras when one is reused.
          final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, intent, flags);
          session.commit(pendingIntent.getIntentSender());
        } else {
          session.abandon();
          installCallback.complete(
              new UpdateFailure(
                  "hash_mismatch",
                  "the file changed after it was checked"));
        }
      } catch (Exception e) {
        // Any failure abandons the session, ignoring a second failure from abandon itself, then
        // drops the local copy and the field and rethrows.
        try {
          session.abandon();
        } catch (Exception ignored) {
        }
        pendingApk.file.delete();
        this.pendingApk = null;
        throw e;
      }
    } finally {
      // The session handle is closed on every path, success or failure.
      session.close();
    }
  }

  /**
   * Guarded by this object's monitor and set once, so the install receiver is registered at most
   * once per instance.
   */
  public boolean registered;

  public final void registerInstallReceiver() {
    synchronized (this) {
      // Only the flag check and set are synchronized; registration happens outside the lock, but
      // only the first caller reaches it.
      if (registered) {
        return;
      }
      registered = true;
    }
    ServiceHelpers.registerReceiverCompat(context,
        new PackageInstallReceiver(this, (byte) 0),
        new IntentFilter("app.dorvatia.UPDATE_INSTALL_STATUS"));
  }

  // ---- Reporting ----

  public final void reportError(CompletionCallback resultCallback, String code, String message) {
    // A given result callback takes precedence. Otherwise the error goes to the stored progress
    // callback as an error event, and with neither set the error is dropped.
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
