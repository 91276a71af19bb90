#!/usr/bin/env bash
# Builds the stand-ins of the app's native libraries, which are not in the tree, with the machine's
# C compiler (usage: build.sh OUTDIR). Tests find them through java.library.path (pom.xml, surefire).
#   libfenvaro_image_proc.so  GpuImageProcNativeBridge (com.fenvaro.media.matrix.proc)
#   libcutoutimage-procs.so   the cutout views (com.fenvaro.cutout.view DetailView, AlgorithmView)
#   libmediacv.so             MediaCVJava (com.fenvaro.media.resources): documents, dehaze
#   libnative-effects(-v26).so NativeFilterBridge (com.fenvaro.cfilters), with libcpng.so (empty)
#   libmediapipe_jni.so       MediaPipe, loaded by the portrait and mediacv modules (empty)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd); out="$1"; mkdir -p "$out"
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
cc=${CC:-cc}
lib() { # name sources...
  local so="$out/lib$1.so"; shift
  local newer=0; for s in "$@" "$here/img.h" "$here/fx.h"; do [ "$s" -nt "$so" ] && newer=1; done
  [ -f "$so" ] && [ $newer = 0 ] && return 0
  "$cc" -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$so" "$@" -lm
}
lib fenvaro_image_proc "$here/fenvaro_image_proc.c"
lib mediapipe_jni "$here/mediapipe_jni.c"
lib mediacv "$here/mediacv.c"
lib native-effects-v26 "$here/native_effects.c"
lib native-effects "$here/native_effects.c"
lib cpng "$here/cpng.c"
lib cutoutimage-procs "$here/cutoutimage_procs.c"
