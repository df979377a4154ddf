/*
 * Game engine stand-in (libgame.so). The game itself is a native C++ engine that is not part of this
 * code and is not rebuilt. This plain stand-in implements every `native` method of the Java sources so
 * that the Java side runs: each call is logged as "Name(arg, arg, ...)" through android.util.Log.i with
 * the tag "game" (called through JNI, so Robolectric's ShadowLog records it); strings are logged as
 * their text, booleans as true/false, arrays by length ("len=12"), other objects by class name.
 * nativeUpdate logs nothing (it runs every frame). It draws, plays and computes nothing.
 * Return values are plain: GetTextString(a, b) gives "a,b"; nativeClientInitted is true once nativeInit
 * has run; nativeHackAppDataInitialize writes 7 (all checks) into type[0] and returns the package names
 * of the Java system property game.hackapps (comma-separated; none when unset), its one setting.
 */
#define _POSIX_C_SOURCE 200809L /* open_memstream, strdup, strtok_r */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static volatile int initted;

/* Appends one object argument: null, a string's text, an array's length, or the class name. */
static void put_object(JNIEnv *e, FILE *f, jobject o)
{
	if (o == NULL) {
		fputs("null", f);
		return;
	}
	jclass cls = (*e)->GetObjectClass(e, o);
	jclass classClass = (*e)->FindClass(e, "java/lang/Class");
	jstring jn = (*e)->CallObjectMethod(e, cls, (*e)->GetMethodID(e, classClass, "getName", "()Ljava/lang/String;"));
	const char *name = (*e)->GetStringUTFChars(e, jn, NULL);
	if (name[0] == '[') {
		fprintf(f, "len=%d", (int)(*e)->GetArrayLength(e, (jarray)o));
	} else if (strcmp(name, "java.lang.String") == 0) {
		const char *s = (*e)->GetStringUTFChars(e, (jstring)o, NULL);
		fputs(s, f);
		(*e)->ReleaseStringUTFChars(e, (jstring)o, s);
	} else {
		fputs(name, f);
	}
	(*e)->ReleaseStringUTFChars(e, jn, name);
	(*e)->DeleteLocalRef(e, jn);
	(*e)->DeleteLocalRef(e, classClass);
	(*e)->DeleteLocalRef(e, cls);
}

/* Logs "name(args)" with Log.i("game", ...). fmt has one letter an argument: i int, j long, z boolean, o object. */
static void say(JNIEnv *e, const char *name, const char *fmt, ...)
{
	char *buf = NULL;
	size_t size = 0;
	FILE *f = open_memstream(&buf, &size);
	va_list ap;
	va_start(ap, fmt);
	fprintf(f, "%s(", name);
	for (const char *p = fmt; *p; p++) {
		if (p != fmt)
			fputs(", ", f);
		switch (*p) {
		case 'i': fprintf(f, "%d", va_arg(ap, int)); break;
		case 'j': fprintf(f, "%lld", (long long)va_arg(ap, jlong)); break;
		case 'z': fputs(va_arg(ap, int) ? "true" : "false", f); break;
		default: put_object(e, f, va_arg(ap, jobject)); break;
		}
	}
	va_end(ap);
	fputc(')', f);
	fclose(f);

	jclass log = (*e)->FindClass(e, "android/util/Log");
	jmethodID i = (*e)->GetStaticMethodID(e, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*e)->NewStringUTF(e, "game");
	jstring msg = (*e)->NewStringUTF(e, buf);
	(*e)->CallStaticIntMethod(e, log, i, tag, msg);
	(*e)->DeleteLocalRef(e, msg);
	(*e)->DeleteLocalRef(e, tag);
	(*e)->DeleteLocalRef(e, log);
	free(buf);
}

#define UNPACK(...) __VA_ARGS__
/* A void native that only logs: V(class, method, (parameters), "letters", arguments...). */
#define V(cls, m, params, fmt, ...) \
	JNIEXPORT void JNICALL Java_##cls##_##m(JNIEnv *e, jobject self, UNPACK params) \
	{ (void)self; say(e, #m, fmt, __VA_ARGS__); }
/* The same without parameters. */
#define V0(cls, m) \
	JNIEXPORT void JNICALL Java_##cls##_##m(JNIEnv *e, jobject self) { (void)self; say(e, #m, ""); }

/* com.daldavel.wrapper.WrapperRenderer */
V(com_daldavel_wrapper_WrapperRenderer, nativePreInit, (jintArray p, jint w, jint h), "oii", p, w, h)
V0(com_daldavel_wrapper_WrapperRenderer, nativePause)
V0(com_daldavel_wrapper_WrapperRenderer, nativeResume)
V(com_daldavel_wrapper_WrapperRenderer, nativeEvent, (jint t, jint a, jint b, jint n), "iiii", t, a, b, n)
V0(com_daldavel_wrapper_WrapperRenderer, nativeResumeClet)
V0(com_daldavel_wrapper_WrapperRenderer, nativeDone)
V(com_daldavel_wrapper_WrapperRenderer, nativeTimerUpdate, (jint id), "i", id)
V0(com_daldavel_wrapper_WrapperRenderer, nativeReDraw)

JNIEXPORT void JNICALL Java_com_daldavel_wrapper_WrapperRenderer_nativeInit(JNIEnv *e, jclass c,
		jlongArray time, jintArray upTime, jintArray p, jfloatArray gyro, jobject o)
{
	(void)c;
	say(e, "nativeInit", "ooooo", time, upTime, p, gyro, o);
	initted = 1;
}

JNIEXPORT jboolean JNICALL Java_com_daldavel_wrapper_WrapperRenderer_nativeClientInitted(JNIEnv *e, jclass c)
{
	(void)e; (void)c;
	return initted ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_daldavel_wrapper_WrapperRenderer_nativeUpdate(JNIEnv *e, jclass c)
{
	(void)e; (void)c;
}

/* com.daldavel.wrapper.WrapperProtection (instance methods) */
JNIEXPORT jobjectArray JNICALL Java_com_daldavel_wrapper_WrapperProtection_nativeHackAppDataInitialize(JNIEnv *e,
		jobject self, jlong now, jintArray type)
{
	(void)self;
	say(e, "nativeHackAppDataInitialize", "jo", now, type);
	jint all = 7;
	(*e)->SetIntArrayRegion(e, type, 0, 1, &all);

	jclass sys = (*e)->FindClass(e, "java/lang/System");
	jmethodID get = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*e)->NewStringUTF(e, "game.hackapps");
	jstring value = (*e)->CallStaticObjectMethod(e, sys, get, key);
	char *list = NULL;
	if (value != NULL) {
		const char *s = (*e)->GetStringUTFChars(e, value, NULL);
		list = strdup(s);
		(*e)->ReleaseStringUTFChars(e, value, s);
	}
	/* Names are the non-empty comma-separated parts. */
	char *names[256];
	int count = 0;
	for (char *save = NULL, *t = list ? strtok_r(list, ",", &save) : NULL; t && count < 256; t = strtok_r(NULL, ",", &save))
		names[count++] = t;

	jclass string = (*e)->FindClass(e, "java/lang/String");
	jobjectArray out = (*e)->NewObjectArray(e, count, string, NULL);
	for (int n = 0; n < count; n++) {
		jstring s = (*e)->NewStringUTF(e, names[n]);
		(*e)->SetObjectArrayElement(e, out, n, s);
		(*e)->DeleteLocalRef(e, s);
	}
	free(list);
	return out;
}

V(com_daldavel_wrapper_WrapperProtection, nativeSetHackAppData, (jobjectArray names, jlong next), "oj", names, next)

/* com.daldavel.utility */
V0(com_daldavel_utility_Utility, utilityInitialize)
V(com_daldavel_utility_invitefriend_InviteFriend, resultPostInviteFriend, (jint type), "i", type)

/* jni.ResourceDownload */
V0(jni_ResourceDownload, GetJVE)
V(jni_ResourceDownload, Error, (jint err), "i", err)
V(jni_ResourceDownload, FileSize, (jint size), "i", size)
V(jni_ResourceDownload, Recv, (jbyteArray b, jint len), "oi", b, len)
V(jni_ResourceDownload, RecvKeyData, (jbyteArray b, jint len), "oi", b, len)
V0(jni_ResourceDownload, Finish)

/* jni.Natives */
JNIEXPORT jobject JNICALL Java_jni_Natives_GetTextString(JNIEnv *e, jclass c, jint a, jint b)
{
	(void)c;
	char text[32];
	say(e, "GetTextString", "ii", a, b);
	snprintf(text, sizeof text, "%d,%d", (int)a, (int)b);
	return (*e)->NewStringUTF(e, text);
}

V(jni_Natives, OnCreated, (jint w, jint h, jint density, jboolean run), "iiiz", w, h, density, run)
V0(jni_Natives, SignUpWindowSignUp)
V0(jni_Natives, SignUpWindowLogin)
V(jni_Natives, LogInWindowExit, (jboolean exit), "z", exit)
V0(jni_Natives, LogInWindowForgot)
V(jni_Natives, LogInWindowLogIn, (jstring id, jstring password), "oo", id, password)
V(jni_Natives, HTTPURLConnectionData, (jint param, jstring data), "io", param, data)
V(jni_Natives, HTTPURLConnectionResponse, (jint param, jint code), "ii", param, code)
V(jni_Natives, HTTPURLConnectionFinalize, (jint param), "i", param)
V(jni_Natives, HTTPURLConnectionPostFinalize, (jint code, jstring data, jint type), "ioi", code, data, type)
V(jni_Natives, SaveToDiskABC, (jobject o), "o", o)

/* com.daldavel.hub.activity.HubConstant */
V(com_daldavel_hub_activity_HubConstant, nativeHubEventCallback, (jint type), "i", type)
V(com_daldavel_hub_activity_HubConstant, nativeUserLoggedIn, (jstring id, jstring name, jstring email, jboolean temp),
		"oooz", id, name, email, temp)
V(com_daldavel_hub_activity_HubConstant, nativeUserLoggedOut, (jstring id), "o", id)
