#!/usr/bin/env python3
"""Recomputes maven-compiler-plugin's <excludes> in pom.xml: the Java files of src/main/java that do not compile
together with the rest. Compiles every file, drops the ones with errors, and repeats until what is left compiles
(javac without a source path, so an excluded file is never pulled in). Kotlin files are listed by hand in the
kotlin-maven-plugin's sourceDirs. Run from the project root after `mvn -B -q clean generate-sources` (which leaves
in target/classes only the unpacked AAR classes and the compiled Kotlin files): python3 tools/update-excludes.py"""
import glob, os, re, subprocess, sys, tempfile

subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = open('target/cp.txt').read().strip() + ':target/classes'
roots = re.findall(r'<source>\$\{project.basedir\}/(stubs/[^<]+)</source>', open('pom.xml').read())
extra = sorted(glob.glob('target/generated-sources/r/**/*.java', recursive=True))
for r in roots:
    extra += sorted(glob.glob(r + '/**/*.java', recursive=True))
srcs = set(glob.glob('src/main/java/**/*.java', recursive=True))
inc = set(srcs)
out = tempfile.mkdtemp()
while True:
    with open(out + '/args', 'w') as f:
        f.write('\n'.join(sorted(inc) + extra))
    p = subprocess.run(['javac', '-nowarn', '-proc:none', '-implicit:none', '-sourcepath', out + '/none', '-source', '8',
                        '-target', '8', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '-cp', cp, '-d', out,
                        '@' + out + '/args'], capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', p.stderr, re.M))
    if bad - inc:
        sys.exit('errors outside src/main/java (stubs or R):\n' + p.stderr[-3000:])
    print(f'{len(inc)} files, {len(bad)} with errors', flush=True)
    if not bad:
        break
    inc -= bad
excluded = sorted(srcs - inc)
lines = [f'                        <exclude>{f[len("src/main/java/"):]}</exclude>' for f in excluded]
s = open('pom.xml').read()
s = re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)', lambda m: m.group(1) + '\n'.join(lines) + m.group(2), s, flags=re.S)
open('pom.xml', 'w').write(s)
print(f'{len(excluded)} files excluded')
