#!/usr/bin/env python3
"""Stand-in for the app's statistics servers (files.example and downloads.example), which can't be
had here: a small HTTPS static file server that serves a data folder, so /nfl14/<file> is
<folder>/nfl14/<file>.

Usage: statsserver.py <folder> <certificate> <key> [port]   (default port 443, on 127.0.0.1)
"""
import functools
import http.server
import ssl
import sys

folder, cert, key = sys.argv[1:4]
port = int(sys.argv[4]) if len(sys.argv) > 4 else 443
handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=folder)
server = http.server.ThreadingHTTPServer(("127.0.0.1", port), handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(cert, key)
server.socket = context.wrap_socket(server.socket, server_side=True)
server.serve_forever()
