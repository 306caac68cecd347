#!/usr/bin/env python3
"""Resource step of the build (run by Maven in generate-sources).

usage: resources.py <target/aars.txt from dependency:list> <android-all jar>

1. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-scope AARs: target/test-classes).
2. Copies each AAR's res/ into target/android/aar/ with the rewrites Debian's aapt v1 needs.
3. Builds target/android/android-stub.apk: a tiny "android" package holding the framework names newer
   than API 29 (every newer attr such as lStar, the system_* colours) under their SDK 35 ids, passed as the
   first -I (aapt's framework-res.apk is API 29).
4. Runs aapt on src/main (manifest, res, assets) plus the AARs' res: target/android/resources.ap_ and R.txt.
5. Writes R classes from R.txt into target/generated-sources/r: the app package and mastfed with every
   symbol, each AAR package with its own symbols.
6. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

APP_PACKAGE = 'com.free.ai.generate.master'
EXTRA_PACKAGES = ['mastfed']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
MAIN = os.path.join(ROOT, 'src', 'main')
T = os.path.join(ROOT, 'target')
OUT = os.path.join(T, 'android')


def read(p):
    with open(p, encoding='utf-8') as f:
        return f.read()


def write(p, text):
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, 'w', encoding='utf-8') as f:
        f.write(text)


def run(cmd):
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode:
        sys.exit('%s\nfailed: %s' % (r.stdout, ' '.join(cmd)))
    return r.stdout


def list_aars(path):
    """[(group:artifact, scope, file)] from dependency:list output."""
    out = []
    for line in open(path):
        m = re.match(r'\s*([^:\s]+):([^:]+):aar:(?:[^:]+:)?[^:]+:(\w+):(/.+\.aar)', line)
        if m:
            out.append((m[1] + ':' + m[2], m[3], m[4]))
    return out


def pom_deps(aar):
    pom = aar[:-4] + '.pom'
    if not os.path.exists(pom):
        return []
    text = re.sub(r'<dependencyManagement>.*?</dependencyManagement>', '', read(pom), flags=re.S)
    return [re.search(r'<groupId>(.*?)</groupId>', d)[1] + ':' + re.search(r'<artifactId>(.*?)</artifactId>', d)[1]
            for d in re.findall(r'<dependency>(.*?)</dependency>', text, re.S)]


def dependents_first(aars):
    """Each library before the libraries it depends on (reverse DFS post-order over the POMs)."""
    by_key = {k: (k, s, f) for k, s, f in aars}
    seen, post = set(), []

    def visit(k):
        if k in seen:
            return
        seen.add(k)
        for d in pom_deps(by_key[k][2]):
            if d in by_key:
                visit(d)
        post.append(by_key[k])
    for k, _, _ in aars:
        visit(k)
    return post[::-1]


def unpack_classes(aars):
    stamp = os.path.join(OUT, 'unpacked.txt')
    listing = '\n'.join('%s %s' % (s, f) for _, s, f in aars)
    if os.path.exists(stamp) and read(stamp) == listing:
        return
    for _, scope, aar in aars:
        dest = os.path.join(T, 'test-classes' if scope == 'test' else 'classes')
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with z.open(name) as jar, zipfile.ZipFile(jar) as j:
                        j.extractall(dest)
    write(stamp, listing)


def declared_ids(res_dir):
    """values/aapt1-ids.xml declaring every @id/x the files use (aapt v1 rejects @id/x before @+id/x)."""
    ids = set()
    for d, _, files in os.walk(res_dir):
        for f in files:
            if f.endswith('.xml'):
                ids.update(re.findall(r'@id/([A-Za-z0-9_.]+)', read(os.path.join(d, f))))
    return '<resources>\n%s</resources>\n' % ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids))


def copy_aar_res(aars):
    """Extract res/, R.txt and the package of each AAR, rewriting what aapt v1 rejects."""
    libs, macros = [], {}
    shutil.rmtree(os.path.join(OUT, 'aar'), ignore_errors=True)
    for key, _, aar in aars:
        d = os.path.join(OUT, 'aar', key.replace(':', '_'))
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            z.extractall(d, [n for n in names if n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml')])
        package = re.search(r'package="([^"]+)"', read(os.path.join(d, 'AndroidManifest.xml')))[1]
        res = os.path.join(d, 'res')
        rtxt = os.path.join(d, 'R.txt')
        libs.append((package, res if os.path.isdir(res) else None, rtxt if os.path.exists(rtxt) else None))
        if not os.path.isdir(res):
            continue
        for sub in os.listdir(res):
            if not sub.startswith('values'):
                continue
            for f in os.listdir(os.path.join(res, sub)):
                p = os.path.join(res, sub, f)
                text = read(p)
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                    macros[m[1]] = m[2].strip()
                text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
                text = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr [^>]*name="android:[^>]*>',
                              lambda m: re.sub(r'\s+format="[^"]*"', '', m[0]), text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
                write(p, text)
        write(os.path.join(res, 'values', 'aapt1-ids.xml'), declared_ids(res))
    if macros:
        def expand(text):
            while '@macro/' in text:
                text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m[1]], text)
            return text
        for _, res, _ in libs:
            for d, _, files in os.walk(res or '/nonexistent'):
                for f in files:
                    p = os.path.join(d, f)
                    if f.endswith('.xml') and '@macro/' in read(p):
                        write(p, expand(read(p)))
    return libs


def android_stub(android_all):
    """The stub package "android" (id 0x01) with names newer than API 29, under their SDK 35 ids."""
    apk = os.path.join(OUT, 'android-stub.apk')
    if os.path.exists(apk):
        return apk
    d = os.path.join(OUT, 'android-stub')

    def fields(cls):
        return re.findall(r'int (\w+) = (\d+);', run(['javap', '-constants', '-cp', android_all, 'android.R$' + cls]))
    sizes = dict(re.findall(r'type (\d+) configCount=\d+ entryCount=(\d+)', run(['aapt', 'dump', 'resources', FRAMEWORK])))
    # every attr newer than the API 29 framework (lStar among them), and the system_* colours
    attrs = [(n, int(v)) for n, v in fields('attr') if int(v) & 0xffff >= int(sizes['0'])]
    colors = [(n, int(v)) for n, v in fields('color') if n.startswith('system_')]
    # aapt v1 checks attr/style indexes against the first package's type sizes: pad them past the framework's
    pad = [('attr', 'aapt1_pad', 0x01010000 + max(int(sizes['0']), max(v for _, v in attrs) - 0x01010000 + 1)),
           ('style', 'aapt1_pad', 0x01030000 + int(sizes['2']))]
    pub = [('attr', n, v) for n, v in attrs] + [('color', n, v) for n, v in colors] + pad
    values = ''.join('  <attr name="%s"%s/>\n' % (n, ' format="float"' if n == 'lStar' else '') for n, _ in attrs + [('aapt1_pad', 0)])
    values += ''.join('  <color name="%s">#ff000000</color>\n' % n for n, _ in colors)
    values += '  <style name="aapt1_pad"/>\n'
    write(os.path.join(d, 'res', 'values', 'values.xml'), '<resources>\n%s</resources>\n' % values)
    write(os.path.join(d, 'res', 'values', 'public.xml'), '<resources>\n%s</resources>\n' % ''.join(
        '  <public type="%s" name="%s" id="0x%08x"/>\n' % p for p in pub))
    write(os.path.join(d, 'AndroidManifest.xml'), '<manifest package="android"/>\n')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'), '-S', os.path.join(d, 'res'), '-F', apk])
    return apk


def fingerprint(paths, extra):
    h = hashlib.sha1(extra.encode())
    for top in paths:
        for d, _, files in sorted(os.walk(top)) if os.path.isdir(top) else [(os.path.dirname(top), [], [os.path.basename(top)])]:
            for f in sorted(files):
                p = os.path.join(d, f)
                if os.path.exists(p):
                    st = os.stat(p)
                    h.update(('%s %d %d\n' % (p, st.st_size, st.st_mtime_ns)).encode())
    return h.hexdigest()


def parse_rtxt(path):
    """{(type, name): (java type, value)} in file order."""
    out = {}
    for line in open(path):
        m = re.match(r'(int(?:\[\])?) (\w+) (\w+) (.*)', line.strip())
        if m:
            out[(m[2], m[3])] = (m[1], m[4])
    return out


def r_java(package, symbols):
    types = {}
    for (t, n), (jt, v) in symbols.items():
        types.setdefault(t, []).append('    public static final %s %s = %s;\n' % (jt, n, v))
    body = ''.join('  public static final class %s {\n%s  }\n' % (t, ''.join(f)) for t, f in types.items())
    return 'package %s;\n\n/** Generated by build-tools/resources.py from aapt\'s R.txt. */\npublic final class R {\n%s}\n' % (package, body)


def main():
    aars_txt, android_all = sys.argv[1:3]
    if not (shutil.which('aapt') and os.path.exists(FRAMEWORK)):
        sys.exit('resources.py needs Debian\'s aapt: apt-get install -y aapt android-framework-res')
    aars = dependents_first(list_aars(aars_txt))
    os.makedirs(OUT, exist_ok=True)
    unpack_classes(aars)

    manifest = os.path.join(MAIN, 'AndroidManifest.xml')
    res, assets = os.path.join(MAIN, 'res'), os.path.join(MAIN, 'assets')
    apk, rtxt = os.path.join(OUT, 'resources.ap_'), os.path.join(OUT, 'R.txt')
    gen = os.path.join(T, 'generated-sources', 'r')
    stamp = os.path.join(OUT, 'aapt.stamp')
    key = fingerprint([manifest, res, assets, os.path.abspath(__file__)], read(aars_txt))
    if not (os.path.exists(stamp) and read(stamp) == key and os.path.exists(apk) and os.path.isdir(gen)):
        libs = copy_aar_res([a for a in aars if a[1] != 'test'])
        app_ids = os.path.join(OUT, 'app-ids')
        write(os.path.join(app_ids, 'values', 'aapt1-ids.xml'), declared_ids(res) if os.path.isdir(res) else '<resources/>\n')
        cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest]
        for r in [res, app_ids] + [r for _, r, _ in libs]:
            if r and os.path.isdir(r):
                cmd += ['-S', r]
        cmd += ['-I', android_stub(android_all), '-I', FRAMEWORK]
        if os.path.isdir(assets):
            cmd += ['-A', assets]
        os.makedirs(os.path.join(OUT, 'gen'), exist_ok=True)
        cmd += ['-J', os.path.join(OUT, 'gen'), '--output-text-symbols', OUT, '-F', apk]
        run(cmd)

        symbols = parse_rtxt(rtxt)
        shutil.rmtree(gen, ignore_errors=True)
        per_package = {p: dict(symbols) for p in [APP_PACKAGE] + EXTRA_PACKAGES}
        for package, _, lib_rtxt in libs:
            if lib_rtxt and package not in per_package:
                per_package[package] = {}
            for k in parse_rtxt(lib_rtxt) if lib_rtxt else ():
                if k in symbols:
                    per_package[package][k] = symbols[k]
        for package, syms in per_package.items():
            if syms:
                write(os.path.join(gen, *package.split('.'), 'R.java'), r_java(package, syms))
        write(stamp, key)

    write(os.path.join(T, 'test-classes', 'com', 'android', 'tools', 'test_config.properties'),
          'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (manifest, apk, APP_PACKAGE))


if __name__ == '__main__':
    main()
