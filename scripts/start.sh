#!/bin/bash
# Starts the app in Robolectric against the stand-ins (see README). Robolectric's native graphics,
# which the screenshot needs, exist for x86_64 Linux only.
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
exec bash "$(dirname "$0")/test.sh" -Dtest=Start -Drobolectric.graphicsMode=$mode "$@"
