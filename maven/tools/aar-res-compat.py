#!/usr/bin/env python3
"""Copy each AAR's res/ into OUT/<aar>/res, rewriting the AAPT2-only syntax (and a format on a framework attr) that Debian's aapt (v1) rejects:
 <id name="x"/> -> <item type="id" name="x"/>; <macro> definitions removed and @macro/x references inlined;
 a repeated <attr> inside one <declare-styleable> kept once. usage: aar-res-compat.py OUT AAR_ROOT..."""
import os, re, shutil, sys
out_root, roots = sys.argv[1], sys.argv[2:]
macro_re = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
macros = {}
dirs = sorted((r, d) for r in roots for d in os.listdir(r) if os.path.isdir(os.path.join(r, d, 'res')))
for r, d in dirs:  # pass 1: gather macros
    for dp, _, fs in os.walk(os.path.join(r, d, 'res')):
        for f in fs:
            if f.endswith('.xml') and os.path.basename(dp).startswith('values'):
                for n, v in macro_re.findall(open(os.path.join(dp, f), encoding='utf-8').read()):
                    macros[n] = v.strip()
for _ in range(5):  # macros may name other macros
    for n, v in macros.items():
        macros[n] = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), v)
def dedupe_styleable(m):
    seen, out = set(), []
    for part in re.split(r'(<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>)', m.group(0), flags=re.S):
        nm = re.match(r'<attr\b[^>]*?name="([^"]+)"', part)
        if nm:
            if nm.group(1) in seen: continue
            seen.add(nm.group(1))
        out.append(part)
    return ''.join(out)
# aapt's -I is Debian's framework-res.apk (API 29): folders for API 30 and later name framework resources it lacks
NEWER = re.compile(r'-v(3\d|[4-9]\d)(-|$)')
shutil.rmtree(out_root, ignore_errors=True)
n_files = 0
for r, d in dirs:
    src, dst = os.path.join(r, d, 'res'), os.path.join(out_root, d, 'res')
    shutil.copytree(src, dst, ignore=lambda d, fs: [f for f in fs if d == src and NEWER.search(f)])
    for dp, _, fs in os.walk(dst):
        for f in fs:
            if not f.endswith('.xml'): continue
            p = os.path.join(dp, f); t = open(p, encoding='utf-8').read(); o = t
            t = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
            t = macro_re.sub('', t)
            t = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([\d.]+%p?)\s*</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
            t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
            t = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', t)  # no format on framework attrs
            t = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', t)
            t = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe_styleable, t, flags=re.S)
            t = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', t)  # API 31; lib-r.py points X_android_lStar at X_lStar
            if t != o: open(p, 'w', encoding='utf-8').write(t); n_files += 1
print(f'{len(dirs)} AAR res trees, {n_files} files rewritten, {len(macros)} macros inlined')
# aapt v1 resolves @id/x in a layout only if x is already known: declare every @+id of every AAR up front
ids = set()
for dp, _, fs in os.walk(out_root):
    for f in fs:
        if f.endswith('.xml'):
            ids.update(re.findall(r'@\+id/([\w.]+)', open(os.path.join(dp, f), encoding='utf-8').read()))
os.makedirs(os.path.join(out_root, '_ids', 'res', 'values'))
with open(os.path.join(out_root, '_ids', 'res', 'values', 'ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + ''.join(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids)) + '</resources>\n')
print(len(ids), 'ids declared in _ids/res/values/ids.xml')
