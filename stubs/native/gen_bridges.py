#!/usr/bin/env python3
# Stand-in generator for the vendor native libraries (not the vendor's code): writes
# stubs/native/<lib>.c, one thin JNI bridge a library. Each native method that the app's Java
# classes declare gets an exported Java_<class>_<method> function that calls the static Java
# method of the same name in stubs/bridge (class nativebridge.<SimpleName>Natives; an instance
# native passes its receiver first). In the bridge's signature every class type outside java.*
# (and every array of one) is passed as Object, so the bridge compiles without the app's classes. Where that Java method does not exist the call
# answers 0 / false / null ("" for a String). Libraries with no natives are written empty.
# Run from the project root: python3 stubs/native/gen_bridges.py
import re, os, sys

LIBS = {
    'NameSolution': ['com.mm.Component.NameSolution.NameSolution'],
    'Easy4IpComponent': ['com.mm.easy4IpApi.Easy4IpComponentApi'],
    'TelberenClient': ['com.telberen.client.HttpUrlConnectProxy'],
    'WifiCheck': ['com.lorreno.common.WifiCheck'],
    'AudioCapture': ['com.lorreno.common.AudioCapture'],
    'ToUProxy': ['com.mm.android.dhproxy.client.DHProxyClient'],
    'LoginComponent': ['com.cloud.saas.common.login.LoginManager', 'com.cloud.saas.common.login.ReportManager'],
    'LCBusiness': ['com.lorreno.common.business.BusinessManager'],
    'CommonSDK': ['com.lorreno.common.play.PlayManager'],
    'gnustl_shared': [], 'DHHTTPStream': [], 'HlsStream': [], 'NetsdkStream': [], 'RtspStream': [],
}
PRIM = {'boolean': ('Z', 'jboolean', 'z'), 'byte': ('B', 'jbyte', 'b'), 'char': ('C', 'jchar', 'c'),
        'short': ('S', 'jshort', 's'), 'int': ('I', 'jint', 'i'), 'long': ('J', 'jlong', 'j'),
        'float': ('F', 'jfloat', 'f'), 'double': ('D', 'jdouble', 'd'), 'void': ('V', 'void', None)}
JAVA_LANG = {'String', 'Object', 'Integer', 'Long', 'Boolean', 'Byte', 'Short', 'Character', 'Float', 'Double'}

def mangle(s):
    out = []
    for ch in s:
        if ch == '.' or ch == '/': out.append('_')
        elif ch == '_': out.append('_1')
        elif ch == ';': out.append('_2')
        elif ch == '[': out.append('_3')
        elif ch.isascii() and ch.isalnum(): out.append(ch)
        else: out.append('_0%04x' % ord(ch))
    return ''.join(out)

def strip_comments(src):
    src = re.sub(r'/\*.*?\*/', ' ', src, flags=re.S)
    return re.sub(r'//[^\n]*', ' ', src)

def resolver(src, pkg):
    imports = dict((m.group(1).split('.')[-1], m.group(1)) for m in re.finditer(r'^import\s+([\w.]+)\s*;', src, re.M))
    def desc(t):
        t = t.strip(); dims = 0
        while t.endswith('[]'): t = t[:-2].strip(); dims += 1
        if t in PRIM: d = PRIM[t][0]
        elif t in JAVA_LANG: d = 'Ljava/lang/%s;' % t
        elif '.' in t: d = 'L%s;' % t.replace('.', '/')
        elif t in imports: d = 'L%s;' % imports[t].replace('.', '/')
        else: d = 'L%s/%s;' % (pkg.replace('.', '/'), t)
        return '[' * dims + d
    return desc

def ctype(d):
    if d[0] == '[':
        return {'Z': 'jbooleanArray', 'B': 'jbyteArray', 'C': 'jcharArray', 'S': 'jshortArray', 'I': 'jintArray',
                'J': 'jlongArray', 'F': 'jfloatArray', 'D': 'jdoubleArray'}.get(d[1:], 'jobjectArray') if len(d) == 2 else 'jobjectArray'
    if d == 'Ljava/lang/String;': return 'jstring'
    if d[0] == 'L': return 'jobject'
    return [v[1] for v in PRIM.values() if v[0] == d][0]

def bridge_desc(d):
    if d.startswith('Ljava/') or d[0] not in 'L[':
        return d
    if d[0] == '[' and (len(d) == 2 or d.lstrip('[').startswith('Ljava/')):
        return d
    return 'Ljava/lang/Object;'

def jfield(d):
    if d[0] in 'L[': return 'l'
    return [v[2] for v in PRIM.values() if v[0] == d][0]

HELPER = r'''#include <jni.h>
#include <string.h>

/* Calls nativebridge.<cls>.<name><sig> (static); 0 / null when the bridge has no such method. */
static jvalue bridge_call(JNIEnv *env, const char *cls, const char *name, const char *sig,
                          char ret, const jvalue *args, int *found) {
    jvalue r;
    memset(&r, 0, sizeof r);
    *found = 0;
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) { (*env)->ExceptionClear(env); return r; }
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
    if (m == NULL) { (*env)->ExceptionClear(env); (*env)->DeleteLocalRef(env, c); return r; }
    *found = 1;
    switch (ret) {
    case 'V': (*env)->CallStaticVoidMethodA(env, c, m, args); break;
    case 'Z': r.z = (*env)->CallStaticBooleanMethodA(env, c, m, args); break;
    case 'B': r.b = (*env)->CallStaticByteMethodA(env, c, m, args); break;
    case 'C': r.c = (*env)->CallStaticCharMethodA(env, c, m, args); break;
    case 'S': r.s = (*env)->CallStaticShortMethodA(env, c, m, args); break;
    case 'I': r.i = (*env)->CallStaticIntMethodA(env, c, m, args); break;
    case 'J': r.j = (*env)->CallStaticLongMethodA(env, c, m, args); break;
    case 'F': r.f = (*env)->CallStaticFloatMethodA(env, c, m, args); break;
    case 'D': r.d = (*env)->CallStaticDoubleMethodA(env, c, m, args); break;
    default:  r.l = (*env)->CallStaticObjectMethodA(env, c, m, args); break;
    }
    (*env)->DeleteLocalRef(env, c);
    return r;
}
'''

def gen(lib, classes, base):
    out = ['/* Stand-in for the vendor native library lib%s.so (not the vendor\'s code): generated by' % lib,
           ' * stubs/native/gen_bridges.py. %s */' % (
               'Each JNI function forwards to the Java bridge in stubs/bridge\n * (nativebridge.<Class>Natives); where the bridge has no such method it answers 0 / false / null\n * ("" for a String).'
               if classes else 'The app only loads it; it declares no natives of its own.')]
    if not classes:
        out.append('#include <jni.h>\n')
        return '\n'.join(out)
    out.append(HELPER)
    for fqn in classes:
        path = os.path.join(base, 'src/main/java', fqn.replace('.', '/') + '.java')
        raw = open(path, encoding='utf-8').read()
        src = strip_comments(raw)
        pkg = fqn.rsplit('.', 1)[0]; simple = fqn.rsplit('.', 1)[1]
        desc = resolver(src, pkg)
        decls = []
        for m in re.finditer(r'((?:\b(?:public|private|protected|static|final|synchronized)\s+)*)native\s+([\w.\[\]]+(?:\s*\[\s*\])*)\s+(\w+)\s*\(([^)]*)\)\s*;', src):
            mods, ret, name, params = m.group(1), m.group(2), m.group(3), m.group(4)
            is_static = 'static' in mods
            ps = []
            for p in [x.strip() for x in params.split(',') if x.strip()]:
                p = re.sub(r'\bfinal\s+', '', p)
                mm = re.match(r'([\w.]+(?:\s*\[\s*\])*)\s+(\w+)\s*((?:\[\s*\])*)$', p)
                t = mm.group(1).replace(' ', '') + mm.group(3).replace(' ', '')
                ps.append(desc(t))
            decls.append((is_static, desc(ret.replace(' ', '')), name, ps))
        names = [d[2] for d in decls]
        bridge = 'nativebridge/%sNatives' % simple
        out.append('/* %s */' % fqn)
        for is_static, rd, name, ps in decls:
            fname = 'Java_%s_%s' % (mangle(fqn), mangle(name))
            if names.count(name) > 1:
                fname += '__' + mangle(''.join(ps))
            bps = ([] if is_static else ['Ljava/lang/Object;']) + [bridge_desc(d) for d in ps]
            sig = '(%s)%s' % (''.join(bps), bridge_desc(rd))
            cargs = ['JNIEnv *env', 'jclass cls' if is_static else 'jobject self'] + ['%s a%d' % (ctype(d), i) for i, d in enumerate(ps)]
            rc = 'void' if rd == 'V' else ctype(rd)
            body = []
            n = len(bps)
            if n: body.append('    jvalue args[%d];' % n)
            body.append('    int found;')
            k = 0
            if not is_static:
                body.append('    args[0].l = self;'); k = 1
            for i, d in enumerate(ps):
                body.append('    args[%d].%s = a%d;' % (k + i, jfield(d), i))
            call = 'bridge_call(env, "%s", "%s", "%s", \'%s\', %s, &found)' % (bridge, name, sig, rd[0] if rd[0] not in 'L[' else 'L', 'args' if n else 'NULL')
            if rd == 'V':
                body.append('    (void) %s;' % call)
                body.append('    (void) found;')
            elif rd == 'Ljava/lang/String;':
                body.append('    jvalue r = %s;' % call)
                body.append('    if (!found) return (*env)->NewStringUTF(env, "");')
                body.append('    return (jstring) r.l;')
            else:
                body.append('    jvalue r = %s;' % call)
                body.append('    (void) found;')
                f = jfield(rd)
                body.append('    return %sr.%s;' % ('(%s) ' % rc if f == 'l' else '', f))
            if 'cls' in cargs[1]: body.insert(0, '    (void) cls;')
            out.append('JNIEXPORT %s JNICALL %s(%s) {\n%s\n}\n' % (rc, fname, ', '.join(cargs), '\n'.join(body)))
    return '\n'.join(out)

if __name__ == '__main__':
    base = os.getcwd()
    for lib, classes in LIBS.items():
        with open(os.path.join(base, 'stubs/native', lib + '.c'), 'w') as f:
            f.write(gen(lib, classes, base))
