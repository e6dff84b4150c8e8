#!/usr/bin/env python3
# writes aar-main/pom.xml and aar-test/pom.xml from the flat locks
def deps(lockfile):
    s = ''
    for l in open(lockfile).read().split():
        g, a, v, t = l.split(':')
        typ = '' if t == 'jar' else f'<type>{t}</type>'
        s += f'''    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n'''
    return s
TPL = open('aar-module.tpl').read()
for mod, lock, extra in (('aar-main', 'main-lock.txt', ''),
                         ('aar-test', 'test-lock.txt', '    <dependency><groupId>local.helpdesk</groupId><artifactId>aar-main</artifactId><version>1.0</version></dependency>\n')):
    open(f'../{mod}/pom.xml', 'w').write(TPL.replace('@ARTIFACT@', mod).replace('@DEPS@', extra + deps(lock)))
