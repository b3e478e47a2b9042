#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in the compile phase).

1. Puts the classes of every AAR (copied to target/aars, target/test-aars) on the class path
   by unzipping them into target/aar-classes and target/classes, or target/test-classes.
2. Copies each AAR's res/ with the rewrites Debian's aapt 1 needs, then packages the app's
   resources with them: R.java for the app and each library package, and the resources APK.
3. Compiles the sources that are in the build (src/main/java and stubs/, less the patterns in
   build/excluded-sources.txt): Kotlin first (with the synthetic-views plugin), then Java.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, "target")
CLASSES = os.path.join(TARGET, "classes")
# The AARs' classes, on the compilers' class path (kotlinc ignores its own output folder there);
# they are copied into target/classes too, for the tests and the start.
AAR_CLASSES = os.path.join(TARGET, "aar-classes")
TEST_CLASSES = os.path.join(TARGET, "test-classes")
PACKAGE = "cn.torverex.newchannel"
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
RES = os.path.join(ROOT, "src", "main", "res")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
SOURCE_ROOTS = [os.path.join(ROOT, "src", "main", "java"), os.path.join(ROOT, "stubs")]


def run(cmd):
    result = subprocess.run(cmd)
    if result.returncode != 0:
        sys.exit(result.returncode)


def unpack(aar):
    """Unzips an AAR copied by maven-dependency-plugin into target/aar/NAME; returns that folder."""
    dest = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
    return dest


def unzip_classes(aar_dir, into):
    jars = [os.path.join(aar_dir, "classes.jar")]
    libs = os.path.join(aar_dir, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not re.match(r"META-INF/.*\.(SF|RSA|DSA)$", name):
                        z.extract(name, into)


def rewrite_values(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                  lambda tag: re.sub(r'\s+format="[^"]*"', "", tag.group(0)), text)

    def dedupe(match):
        seen = set()

        def keep(attr):
            name = attr.group(1)
            if name in seen:
                return ""
            seen.add(name)
            return attr.group(0)
        return re.sub(r'\s*<attr\s+(?:format="[^"]*"\s+)?name="([^"]+)"[^>]*/>', keep, match.group(0))
    return re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", dedupe, text, flags=re.S)


def copy_library_res(aar_dir, name):
    src = os.path.join(aar_dir, "res")
    if not os.path.isdir(src) or not os.listdir(src):
        return None
    dest = os.path.join(TARGET, "aar-res", name)
    shutil.rmtree(dest, ignore_errors=True)
    shutil.copytree(src, dest)
    for folder, _, files in os.walk(dest):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(folder, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            kind = os.path.basename(folder)
            new = text
            if kind.startswith("values"):
                new = rewrite_values(text)
            elif kind.startswith("layout"):
                new = text.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(new)
    return dest


def library_package(aar_dir):
    with open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8") as fh:
        return re.search(r'package="([^"]+)"', fh.read()).group(1)


def excluded_patterns():
    patterns = []
    with open(os.path.join(ROOT, "build", "excluded-sources.txt"), encoding="utf-8") as fh:
        for line in fh:
            line = line.strip()
            if line and not line.startswith("#"):
                patterns.append(line)
    return patterns


def sources():
    patterns = excluded_patterns()
    java, kotlin = [], []
    for root in SOURCE_ROOTS:
        for folder, _, files in os.walk(root):
            for f in sorted(files):
                path = os.path.join(folder, f)
                rel = os.path.relpath(path, root).replace(os.sep, "/")
                if any(rel == p or rel.startswith(p.rstrip("/") + "/") for p in patterns):
                    continue
                if f.endswith(".java"):
                    java.append(path)
                elif f.endswith(".kt"):
                    kotlin.append(path)
    return java, kotlin


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(TEST_CLASSES, exist_ok=True)

    res_dirs, packages = [], []
    aars = os.path.join(TARGET, "aars")
    for name in sorted(os.listdir(aars)):
        aar_dir = unpack(os.path.join(aars, name))
        unzip_classes(aar_dir, AAR_CLASSES)
        unzip_classes(aar_dir, CLASSES)
        res = copy_library_res(aar_dir, name)
        if res:
            res_dirs.append(res)
        pkg = library_package(aar_dir)
        if pkg != PACKAGE and pkg not in packages:
            packages.append(pkg)
    test_aars = os.path.join(TARGET, "test-aars")
    if os.path.isdir(test_aars):
        for name in sorted(os.listdir(test_aars)):
            unzip_classes(unpack(os.path.join(test_aars, name)), TEST_CLASSES)

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-S", RES]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    cmd += ["-I", FRAMEWORK_RES, "-J", gen, "--extra-packages", ":".join(packages), "-F", apk]
    run(cmd)

    r_files = []
    for folder, _, files in os.walk(gen):
        r_files += [os.path.join(folder, f) for f in files if f.endswith(".java")]
    java, kotlin = sources()

    with open(os.path.join(TARGET, "compile-classpath.txt"), encoding="utf-8") as fh:
        jars = [j for j in fh.read().strip().split(os.pathsep) if j.endswith(".jar")]
    classpath = [AAR_CLASSES] + jars

    if kotlin:
        kotlinc = os.path.join(TARGET, "kotlinc")
        compiler_cp = [os.path.join(kotlinc, j) for j in sorted(os.listdir(kotlinc))]
        stdlib = [j for j in compiler_cp if os.path.basename(j).startswith("kotlin-stdlib")]
        plugin_dir = os.path.join(TARGET, "kotlinc-plugins")
        plugin = os.path.join(plugin_dir, os.listdir(plugin_dir)[0])
        kotlin_cp = [j for j in classpath if "kotlin-stdlib" not in os.path.basename(j)] + stdlib
        run(["java", "-cp", os.pathsep.join(compiler_cp), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
             "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-Xskip-metadata-version-check",
             "-nowarn", "-d", CLASSES, "-cp", os.pathsep.join(kotlin_cp),
             "-Xplugin=" + plugin,
             "-P", "plugin:org.jetbrains.kotlin.android:package=" + PACKAGE,
             "-P", "plugin:org.jetbrains.kotlin.android:variant=main;" + RES]
            + kotlin + java + r_files)

    argfile = os.path.join(TARGET, "javac-sources.txt")
    with open(argfile, "w", encoding="utf-8") as fh:
        fh.write("\n".join('"%s"' % f for f in java + r_files))
    run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "--release", "17",
         "-Xmaxerrs", "10000", "-d", CLASSES, "-cp", os.pathsep.join([CLASSES] + classpath),
         "@" + argfile])

    config_dir = os.path.join(TEST_CLASSES, "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w", encoding="utf-8") as fh:
        fh.write("android_resource_apk=%s\n" % apk)
        fh.write("android_merged_manifest=%s\n" % MANIFEST)
        fh.write("android_custom_package=%s\n" % PACKAGE)
        if os.path.isdir(ASSETS):
            fh.write("android_merged_assets=%s\n" % ASSETS)


if __name__ == "__main__":
    main()
