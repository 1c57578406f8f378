/* FireBaseInitializeApp's native-lib: the ad unit ids and the speed-test links, set at build time (pom properties). */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_king_wifimeter_signalstrength_dp_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, ADMOB_IDS);
}

JNIEXPORT jstring JNICALL
Java_com_king_wifimeter_signalstrength_dp_FireBaseInitializeApp_StringSpeedTestLink(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, SPEEDTEST_LINK);
}
