/*
 * The app's native library "PanecalST" (System.loadLibrary in MainActivity).
 *   MainActivity.ca()                integrity check: throws unless the package is the app's own
 *   AsDisplay.gcf(text, position)    the line of text that holds position ("null" for an empty line)
 *   AsCalc.Companion.priority(token) operator priority for toRpn; a higher value binds tighter
 */
#include <jni.h>
#include <string.h>

JNIEXPORT void JNICALL
Java_jp_Obmetra_PanecalST_MainActivity_ca(JNIEnv *env, jobject activity) {
    jclass cls = (*env)->GetObjectClass(env, activity);
    jmethodID getPackageName = (*env)->GetMethodID(env, cls, "getPackageName", "()Ljava/lang/String;");
    if (getPackageName == NULL) return;  /* NoSuchMethodError is pending */
    jstring name = (jstring) (*env)->CallObjectMethod(env, activity, getPackageName);
    if ((*env)->ExceptionCheck(env)) return;
    int accepted = 0;
    if (name != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, name, NULL);
        if (s == NULL) return;
        accepted = strcmp(s, "jp.Obmetra.PanecalST") == 0 || strcmp(s, "jp.Obmetra.PanecalSTPlus") == 0;
        (*env)->ReleaseStringUTFChars(env, name, s);
    }
    if (!accepted) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/SecurityException"), "package not accepted");
    }
}

JNIEXPORT jstring JNICALL
Java_jp_Obmetra_PanecalST_AsDisplay_gcf(JNIEnv *env, jobject display, jstring text, jint position) {
    jsize length = (*env)->GetStringLength(env, text);
    const jchar *chars = (*env)->GetStringChars(env, text, NULL);
    if (chars == NULL) return NULL;
    jsize pos = position < 0 ? 0 : (position > length ? length : position);
    jsize start = pos, end = pos;
    while (start > 0 && chars[start - 1] != '\n') start--;
    while (end < length && chars[end] != '\n') end++;
    jstring line = end > start ? (*env)->NewString(env, chars + start, end - start)
                               : (*env)->NewStringUTF(env, "null");
    (*env)->ReleaseStringChars(env, text, chars);
    return line;
}

JNIEXPORT jint JNICALL
Java_jp_Obmetra_PanecalST_AsCalc_00024Companion_priority(JNIEnv *env, jobject companion, jstring token) {
    static const struct { const char *token; int priority; } table[] = {
        {"AND", 0}, {"OR", 0}, {"XOR", 0},
        {"+", 1}, {"-", 1},
        {"\u00d7", 2}, {"\u00f7", 2},      /* × ÷ */
        {"\u30fb", 3},                     /* ・ implicit multiplication */
        {"%", 4}, {"C", 4}, {"P", 4},
        {"^", 5},
        {"E", 6},
    };
    const char *s = (*env)->GetStringUTFChars(env, token, NULL);
    if (s == NULL) return 0;
    int priority = 7;                      /* prefix functions: √ x√ DEG DMS sin cos tan log ln abs ... ! NOT */
    for (size_t i = 0; i < sizeof table / sizeof table[0]; i++) {
        if (strcmp(s, table[i].token) == 0) { priority = table[i].priority; break; }
    }
    (*env)->ReleaseStringUTFChars(env, token, s);
    return priority;
}
