#!/usr/bin/env python3
"""Prepares what the compilers and Robolectric read, before Maven compiles (phase generate-sources).

Usage: prepare.py BUILD_DIR [SOURCES_LIST]
- Unpacks each AAR that Maven copied to BUILD_DIR/aars (classes.jar, libs/*.jar) into BUILD_DIR/classes,
  and the test AARs of BUILD_DIR/test-aars into BUILD_DIR/test-classes.
- Compiles the AARs' resources and src/main/res with Debian's aapt2, links them against the platform's
  framework-res.apk (and a small apk with the platform symbols newer than it), and writes R classes for
  the app's packages and for every library, with the ids of the linked app.
- Copies the sources named in sources.list into BUILD_DIR/generated-sources/app.
- Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target'))
APP_PACKAGE = 'com.evlanix.photos.android'
EXTRA_PACKAGES = ['com.dordero.android.idriveonline']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
WORK = os.path.join(OUT, 'android')


def run(*cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode:
        raise SystemExit('failed: %s\n%s%s' % (' '.join(cmd), p.stdout, p.stderr))
    return p.stdout


def unpack(aar_dir, classes, skip=None):
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith('.aar') or (skip and os.path.exists(os.path.join(skip, name))):
            continue
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            for entry in aar.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    with zipfile.ZipFile(aar.open(entry)) as jar:
                        for member in jar.namelist():
                            if member.endswith('/') or (member.startswith('META-INF/') and not member.endswith('.kotlin_module')):
                                continue
                            if not os.path.exists(os.path.join(classes, member)):
                                jar.extract(member, classes)


def aar_resources():
    """Extracts each AAR's res folder, R.txt and manifest package; returns [(name, res_dir, package, r_txt)]."""
    libs = []
    aar_dir = os.path.join(OUT, 'aars')
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar'):
            continue
        base = os.path.join(WORK, 'aar', name[:-4])
        if not os.path.isdir(base):
            with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
                for entry in aar.namelist():
                    if entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml'):
                        aar.extract(entry, base)
            inline_macros(os.path.join(base, 'res'))
        manifest = open(os.path.join(base, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        libs.append((name[:-4], os.path.join(base, 'res'), package, os.path.join(base, 'R.txt')))
    return libs


def inline_macros(res):
    """aapt2 2.19 does not know <macro>: write each macro's value where it is used and drop it."""
    values = os.path.join(res, 'values', 'values.xml')
    if not os.path.exists(values):
        return
    text = open(values, encoding='utf-8').read()
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    if not macros:
        return
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    for _ in range(3):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    open(values, 'w', encoding='utf-8').write(text)
    for folder, _, files in os.walk(res):
        for f in files:
            path = os.path.join(folder, f)
            if f.endswith('.xml') and path != values:
                t = open(path, encoding='utf-8').read()
                if '@macro/' in t:
                    open(path, 'w', encoding='utf-8').write(re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t))


def compile_res(name, res):
    flat = os.path.join(WORK, 'flat', name + '.zip')
    if not os.path.exists(flat):
        os.makedirs(os.path.dirname(flat), exist_ok=True)
        run('aapt2', 'compile', '--dir', res, '-o', flat)
    return flat


def platform_extra(missing):
    """An apk of package android holding the platform symbols that framework-res.apk (API 29) lacks,
    under the ids that android-all's android.R gives them."""
    jar = [p for p in open(os.path.join(OUT, 'classpath.txt')).read().split(os.pathsep) if 'android-all' in p][0]
    ids = {}
    for kind in sorted({k for k, _ in missing}):
        out = run('javap', '-constants', '-cp', jar, 'android.R$' + kind)
        for n, v in re.findall(r'public static final int (\w+) = (-?\d+);', out):
            ids[(kind, n)] = int(v)
    d = os.path.join(WORK, 'platform-extra')
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, 'res', 'values'))
    decl = []
    for kind, n in sorted(missing):
        if (kind, n) not in ids:
            continue
        if kind == 'attr':
            decl.append('<attr name="%s" format="reference|color|dimension|float|integer|string|boolean|enum|flags|fraction"/>' % n)
        elif kind == 'color':
            decl.append('<color name="%s">#ff000000</color>' % n)
        elif kind == 'dimen':
            decl.append('<dimen name="%s">0dp</dimen>' % n)
        elif kind == 'style':
            decl.append('<style name="%s"/>' % n)
        else:
            decl.append('<item type="%s" name="%s"/>' % (kind, n))
        decl.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, n, ids[(kind, n)] & 0xffffffff))
    open(os.path.join(d, 'res', 'values', 'values.xml'), 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(decl))
    open(os.path.join(d, 'AndroidManifest.xml'), 'w').write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run('aapt2', 'compile', '--dir', os.path.join(d, 'res'), '-o', os.path.join(d, 'res.zip'))
    apk = os.path.join(d, 'platform-extra.apk')
    run('aapt2', 'link', '-x',
        '--manifest', os.path.join(d, 'AndroidManifest.xml'), '-o', apk, os.path.join(d, 'res.zip'))
    return apk


def link(libs):
    flats = [compile_res(n, r) for n, r, _, _ in libs if os.path.isdir(r)]
    app_flat = os.path.join(WORK, 'flat', 'app.zip')
    if os.path.exists(app_flat):
        os.remove(app_flat)
    res = os.path.join(ROOT, 'src/main/res')
    if os.path.isdir(res):
        run('aapt2', 'compile', '--dir', res, '-o', app_flat)
    rdir = os.path.join(OUT, 'generated-sources', 'r')
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    apk = os.path.join(WORK, 'app.ap_')
    cmd = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-o', apk, '--java', rdir, '--output-text-symbols', os.path.join(WORK, 'R.txt'), '--auto-add-overlay',
           '--no-version-vectors', '--min-sdk-version', '24', '--target-sdk-version', '34',
           '--extra-packages', ':'.join(EXTRA_PACKAGES)]
    stable = os.path.join(ROOT, 'src/main/stable-ids.txt')
    if os.path.exists(stable):
        cmd += ['--stable-ids', stable]
    for f in flats:
        cmd += ['-R', f]
    if os.path.exists(app_flat):
        cmd += ['-R', app_flat]
    p = subprocess.run(cmd, capture_output=True, text=True)
    missing = set()
    # aapt2 names only the first errors of a run: link again until no platform symbol is missing.
    while p.returncode:
        found = set(re.findall(r'resource android:(\w+)/(\w+) (?:is private|not found)', p.stderr))
        found |= set(re.findall(r"style attribute 'android:(\w+)/(\w+)' not found", p.stderr))
        found -= missing
        if not found:
            break
        missing |= found
        cmd[2:4] = ['-I', FRAMEWORK, '-I', platform_extra(missing)]
        p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode:
        raise SystemExit('aapt2 link failed:\n' + p.stderr)
    return apk


def library_r(libs):
    """R classes of the libraries from their own R.txt, with the linked app's ids (as the Android build does)."""
    values = {}
    for line in open(os.path.join(WORK, 'R.txt'), encoding='utf-8'):
        parts = line.split(' ', 3)
        values[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    rdir = os.path.join(OUT, 'generated-sources', 'r')
    done = {APP_PACKAGE} | set(EXTRA_PACKAGES)
    for _, _, package, rtxt in libs:
        if package in done or not os.path.exists(rtxt):
            continue
        done.add(package)
        kinds = {}
        for line in open(rtxt, encoding='utf-8'):
            parts = line.split(' ', 3)
            if len(parts) < 4:
                continue
            kind, name = parts[1], parts[2]
            if (kind, name) in values:
                typ, value = values[(kind, name)]
                kinds.setdefault(kind, []).append('    public static %s %s = %s;' % (typ, name, value))
        body = ['package %s;' % package, '', 'public final class R {']
        for kind in sorted(kinds):
            body += ['  public static final class %s {' % kind] + kinds[kind] + ['  }']
        body.append('}')
        path = os.path.join(rdir, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w', encoding='utf-8').write('\n'.join(body) + '\n')


def select_sources():
    """Copies the files of sources.list (paths under src/main/java; a folder means all below it;
    a line starting with '-' leaves a path out) into generated-sources/app."""
    src = os.path.join(ROOT, 'src/main/java')
    dest = os.path.join(OUT, 'generated-sources', 'app')
    shutil.rmtree(dest, ignore_errors=True)
    chosen, left_out = set(), set()
    listed = sys.argv[2] if len(sys.argv) > 2 else os.path.join(ROOT, 'sources.list')
    for line in open(listed, encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if not line:
            continue
        target = left_out if line.startswith('-') else chosen
        path = os.path.join(src, line.lstrip('-').strip())
        if os.path.isdir(path):
            for folder, _, files in os.walk(path):
                target.update(os.path.join(folder, f) for f in files if f.endswith(('.java', '.kt')))
        elif os.path.exists(path):
            target.add(path)
        else:
            print('sources.list: no such file: ' + line, file=sys.stderr)
    for path in sorted(chosen - left_out):
        to = os.path.join(dest, os.path.relpath(path, src))
        os.makedirs(os.path.dirname(to), exist_ok=True)
        shutil.copy2(path, to)


def server_hosts():
    """The host names that the sources name in URLs, for the server stand-in: a list, and a key store whose
    certificate names them all (the tests and the start trust it; the JVM's hosts file sends them to the stand-in)."""
    hosts = set()
    for folder, _, files in os.walk(os.path.join(ROOT, 'src/main/java')):
        for f in files:
            if f.endswith(('.java', '.kt')):
                text = open(os.path.join(folder, f), encoding='utf-8', errors='replace').read()
                hosts.update(re.findall(r'https?://([a-z][a-z0-9-]*(?:\.[a-z0-9-]+)+)', text))
    hosts.discard('schemas.android.com')
    listed = os.path.join(OUT, 'stub-hosts.txt')
    old = open(listed).read() if os.path.exists(listed) else None
    new = '\n'.join(sorted(hosts)) + '\n'
    store = os.path.join(OUT, 'stub-server.p12')
    if old != new or not os.path.exists(store):
        open(listed, 'w').write(new)
        if os.path.exists(store):
            os.remove(store)
        san = ','.join(['dns:localhost', 'ip:127.0.0.1'] + ['dns:' + h for h in sorted(hosts)])
        run('keytool', '-genkeypair', '-alias', 'server', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
            '-dname', 'CN=localhost', '-ext', 'SAN=' + san, '-keystore', store, '-storetype', 'PKCS12',
            '-storepass', 'changeit', '-keypass', 'changeit')


def test_config(apk):
    d = os.path.join(OUT, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (apk, os.path.join(ROOT, 'src/main/AndroidManifest.xml'), APP_PACKAGE))


if __name__ == '__main__':
    os.makedirs(WORK, exist_ok=True)
    unpack(os.path.join(OUT, 'aars'), os.path.join(OUT, 'classes'))
    unpack(os.path.join(OUT, 'test-aars'), os.path.join(OUT, 'test-classes'), os.path.join(OUT, 'aars'))
    libs = aar_resources()
    apk = link(libs)
    library_r(libs)
    select_sources()
    test_config(apk)
    server_hosts()
