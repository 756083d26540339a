#!/usr/bin/env python3
"""Pin the resources that res/ defines to their ids in the committed R.java.

usage: python3 tools/r2public.py   (after a build has unzipped the AARs; run it again after adding a resource)

Writes src/main/res/values/public.xml and ids.xml:
* each `static final int name = 0x7f......;` of R (not styleable) whose resource src/main/res (or ultra-ptr's res/) defines
  becomes <public type=".." name=".." id=".."/>; R's '_' in style names stands for the real '.';
* every R.id is declared in ids.xml and pinned, as aapt1 rejects a <public type="id"> that exists
  only as "@+id/.." in a layout.
"""
import os
import re

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
# ultra-ptr's resources are in R.java too (the AAR's res/, unzipped by the build)
LIBRARY_RES = os.path.join(ROOT, "target/aar/ultra-ptr/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/fentevio/songsong/R.java")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "array": "array",
              "string-array": "array", "integer-array": "array", "attr": "attr", "bool": "bool",
              "integer": "integer", "drawable": "drawable"}

defined = set()  # (type, mangled name)
real = {}  # mangled name -> real name
for res, folder in [(r, f) for r in (RES, LIBRARY_RES) for f in os.listdir(r)]:
    rtype = folder.split("-")[0]
    for fn in os.listdir(os.path.join(res, folder)):
        if rtype != "values":
            defined.add((rtype, fn.split(".")[0]))
            continue
        if fn in ("public.xml", "ids.xml"):
            continue
        text = open(os.path.join(res, folder, fn), encoding="utf-8").read()
        for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
            if tag == "item":
                m = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s[^>]*?name="%s"[^>]*?type="(\w+)"'
                              % (re.escape(name), re.escape(name)), text)
                if not m:
                    continue
                tag = m.group(1) or m.group(2)
            rt = VALUE_TAGS.get(tag, tag)
            mangled = name.replace(".", "_")
            real[mangled] = name
            defined.add((rt, mangled))

text = open(R_JAVA, encoding="utf-8").read()
entries = []
for m in re.finditer(r"static\s+final\s+class\s+(\w+)\s*\{(.*?)\n\s*\}", text, re.S):
    rtype, body = m.group(1), m.group(2)
    if rtype == "styleable":
        continue
    for f in re.finditer(r"static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]{8})\s*;", body):
        if rtype == "id" or (rtype, f.group(1)) in defined:
            entries.append((int(f.group(2), 16), rtype, real.get(f.group(1), f.group(1))))
entries.sort()

header = '<?xml version="1.0" encoding="utf-8"?>\n<!-- made by tools/r2public.py from R.java -->\n<resources>\n'
with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write(header)
    for ident, rtype, name in entries:
        out.write(f'    <public type="{rtype}" name="{name}" id="0x{ident:08x}" />\n')
    out.write("</resources>\n")
with open(os.path.join(RES, "values/ids.xml"), "w", encoding="utf-8") as out:
    out.write(header)
    for ident, rtype, name in entries:
        if rtype == "id":
            out.write(f'    <item type="id" name="{name}" />\n')
    out.write("</resources>\n")
