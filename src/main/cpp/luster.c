#include <jni.h>
#include <time.h>

#define TOOLS(name) Java_com_bytedance_ads_convert_broadcast_common_EncryptionTools_##name

JNIEXPORT void JNICALL Java_com_solvador_light_EffectUtil_Ew0PFxIIElJfVUZbX1EF0(JNIEnv *env, jclass clazz, jint effect) {
}

JNIEXPORT jstring JNICALL TOOLS(bytesToHex)(JNIEnv *env, jclass clazz, jbyteArray bytes) {
  jsize len = (*env)->GetArrayLength(env, bytes);
  jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
  char hex[2 * len + 1];
  for (jsize i = 0; i < len; i++) {
    hex[2 * i] = "0123456789abcdef"[(b[i] >> 4) & 0xf];
    hex[2 * i + 1] = "0123456789abcdef"[b[i] & 0xf];
  }
  hex[2 * len] = '\0';
  (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
  return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL TOOLS(hash)(JNIEnv *env, jclass clazz, jstring s) {
  jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
  jobject digest = (*env)->CallStaticObjectMethod(env, md, (*env)->GetStaticMethodID(env, md, "getInstance",
      "(Ljava/lang/String;)Ljava/security/MessageDigest;"), (*env)->NewStringUTF(env, "MD5"));
  jobject bytes = (*env)->CallObjectMethod(env, s, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s),
      "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));
  return TOOLS(bytesToHex)(env, clazz, (*env)->CallObjectMethod(env, digest,
      (*env)->GetMethodID(env, md, "digest", "([B)[B"), bytes));
}

JNIEXPORT jstring JNICALL TOOLS(encryptionAction)(JNIEnv *env, jclass clazz, jstring packageName) {
  return TOOLS(hash)(env, clazz, packageName);
}

JNIEXPORT jlong JNICALL TOOLS(getBootTime)(JNIEnv *env, jclass clazz) {
  struct timespec now, boot;
  clock_gettime(CLOCK_REALTIME, &now);
  clock_gettime(CLOCK_BOOTTIME, &boot);
  return (now.tv_sec - boot.tv_sec) * 1000LL + (now.tv_nsec - boot.tv_nsec) / 1000000;
}
