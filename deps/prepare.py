#!/usr/bin/env python3
"""Prepares the libraries for the app module (run by Maven in generate-sources, from deps/).

- converts the support-library artifacts (scope provided) to androidx with Jetify.java;
- unpacks each AAR's classes.jar and libs/*.jar, and the converted jars, into target/classes;
- compiles the app's res/ with the AARs' res/ by aapt into target/resources.ap_ and writes R
  (final for the app, slim non-final R for each library package) into target/generated-sources/r;
- writes the Robolectric config com/android/tools/test_config.properties.
Skips itself when nothing it reads has changed.
"""
import glob
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
T = os.path.join(HERE, "target")
MANIFEST = os.environ.get("PREP_MANIFEST", os.path.join(ROOT, "src/main/AndroidManifest.xml"))
APP_RES = os.environ.get("PREP_RES", os.path.join(ROOT, "src/main/res"))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.telnotix.zeju"
JETIFY = ("/glide/3.7.0/", "/refresh-layout-kernel/", "/refresh-header-material/",
          "/refresh-footer-ball/", "/pullzoomview/")
DROP_DIR = re.compile(r"-v(3[0-9])(?:$|-)")


def cp(name):
    with open(os.path.join(T, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def stamp(files):
    h = hashlib.sha1()
    for f in files:
        for root, _, names in (os.walk(f) if os.path.isdir(f) else [("", [], [f])]):
            for n in sorted(names):
                p = os.path.join(root, n)
                if os.path.exists(p):
                    h.update(("%s %d %d\n" % (p, os.path.getmtime(p), os.path.getsize(p))).encode())
    return h.hexdigest()


def unzip_classes(jar, dest, kotlin_modules=True):
    """kotlinc 1.7 can't read the module files of Kotlin 1.9+ (androidx.test:monitor): those go."""
    with zipfile.ZipFile(jar) as z:
        for e in z.namelist():
            if e.endswith("/") or e.startswith("META-INF/versions/") or (
                    e.endswith(".kotlin_module") and not kotlin_modules):
                continue
            if e.endswith(".class") or e.endswith(".kotlin_module") or not e.startswith("META-INF/"):
                z.extract(e, dest)


def fix_values(text, macros):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
    text = re.sub(r'<dimen\s+name="([^"]+)">\s*(-?[0-9.]+%)\s*</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\">[^<]*</macro>", "", text)
    for k, v in macros.items():
        text = text.replace("@macro/" + k, v)
    return text


def fix_res(src, dest, macros):
    for d in sorted(os.listdir(src)):
        if DROP_DIR.search(d):
            continue
        os.makedirs(os.path.join(dest, d), exist_ok=True)
        for n in os.listdir(os.path.join(src, d)):
            s, o = os.path.join(src, d, n), os.path.join(dest, d, n)
            if not n.endswith(".xml"):
                shutil.copy(s, o)
                continue
            with open(s, encoding="utf-8") as f:
                text = f.read()
            if d.startswith("values"):
                text = fix_values(text, macros)
            else:
                text = text.replace('"@id/', '"@+id/')
                for k, v in macros.items():
                    text = text.replace("@macro/" + k, v)
            with open(o, "w", encoding="utf-8") as f:
                f.write(text)


def read_macros(res):
    macros = {}
    for f in glob.glob(os.path.join(res, "values*/*.xml")):
        with open(f, encoding="utf-8") as fh:
            for k, v in re.findall(r'<macro\s+name="([^"]+)">([^<]*)</macro>', fh.read()):
                macros[k] = v.strip()
    return macros


def lstar_apk():
    """A tiny framework overlay defining android:attr/lStar (API 31) at its real id."""
    d = os.path.join(T, "lstar")
    os.makedirs(os.path.join(d, "res/values"), exist_ok=True)
    with open(os.path.join(d, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    with open(os.path.join(d, "res/values/attrs.xml"), "w") as f:
        f.write('<resources><attr name="lStar" format="float"/>'
                '<public type="attr" name="lStar" id="0x01010647"/></resources>')
    apk = os.path.join(d, "lstar.apk")
    subprocess.check_call(["aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
                           "-S", os.path.join(d, "res"), "-I", FRAMEWORK, "-F", apk])
    return apk


def read_symbols(path):
    syms = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                syms[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return syms


def write_r(package, names, values, final):
    out = os.path.join(T, "generated-sources/r", package.replace(".", "/"))
    os.makedirs(out, exist_ok=True)
    by_type = {}
    for (typ, name) in names:
        if (typ, name) in values:
            by_type.setdefault(typ, []).append(name)
    mod = "public static final " if final else "public static "
    lines = ["package %s;" % package, "", "public final class R {"]
    for typ in sorted(by_type):
        lines.append("  public static final class %s {" % typ)
        for name in sorted(by_type[typ]):
            kind, val = values[(typ, name)]
            lines.append("    %s%s %s = %s;" % (mod, kind, name, val))
        lines.append("  }")
    lines.append("}")
    with open(os.path.join(out, "R.java"), "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    aars, provided = cp("aars.txt"), cp("all.txt")
    inputs = aars + provided + [MANIFEST, APP_RES, __file__]
    key = stamp(inputs)
    stamp_file = os.path.join(T, "prepare.stamp")
    if os.path.exists(stamp_file) and open(stamp_file).read() == key:
        print("prepare.py: up to date")
        return
    classes = os.path.join(T, "classes")
    for d in ("jetified", "aar", "generated-sources/r"):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
    os.makedirs(classes, exist_ok=True)

    to_jetify = [p for p in provided if any(j in p for j in JETIFY)]
    tool_cp = os.pathsep.join(p for p in provided if p.endswith(".jar") and p not in to_jetify)
    os.makedirs(os.path.join(T, "jetified"))
    pairs = []
    for p in to_jetify:
        pairs += [p, os.path.join(T, "jetified", os.path.basename(p))]
    subprocess.check_call(["java", "-cp", tool_cp, os.path.join(HERE, "Jetify.java")] + pairs)
    converted = pairs[1::2]

    res_dirs, libs = [], []
    for art in aars + converted:
        if art.endswith(".jar"):
            unzip_classes(art, classes)
            continue
        name = os.path.basename(art)[:-4]
        d = os.path.join(T, "aar", name)
        with zipfile.ZipFile(art) as z:
            z.extractall(d)
        for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs/*.jar")):
            if os.path.exists(jar):
                unzip_classes(jar, classes, "/monitor-" not in art)
        with open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        rtxt = os.path.join(d, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt):
            libs.append((package, rtxt))
        if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
            fixed = os.path.join(d, "res-fixed")
            fix_res(os.path.join(d, "res"), fixed, read_macros(os.path.join(d, "res")))
            res_dirs.append(fixed)

    gen = os.path.join(T, "aapt-gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "-M", MANIFEST,
           "-S", APP_RES]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-I", FRAMEWORK, "-I", lstar_apk(), "-J", gen, "--output-text-symbols", gen,
            "-F", os.path.join(T, "resources.ap_")]
    subprocess.check_call(cmd)

    values = read_symbols(os.path.join(gen, "R.txt"))
    write_r(APP_PACKAGE, list(values), values, True)
    done = {APP_PACKAGE}
    for package, rtxt in libs:
        if package not in done:
            done.add(package)
            write_r(package, list(read_symbols(rtxt)), values, False)

    cfg = os.path.join(classes, "com/android/tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, os.path.join(T, "resources.ap_"), APP_PACKAGE))
    with open(stamp_file, "w") as f:
        f.write(key)


if __name__ == "__main__":
    sys.exit(main())
