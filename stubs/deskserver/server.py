#!/usr/bin/env python3
"""The help-desk server's replacement (the Desk API, the mobile proxy's zd/ calls, the portal API) with a plain
stand-in for the accounts (sign-in) server. The real servers can't be had here.

The program reaches it through the JVM's proxy settings (https.proxyHost/https.proxyPort): it answers CONNECT, then
speaks TLS 1.2 with a certificate for the requested host, signed by a CA of its own that the trust store it writes
(javax.net.ssl.trustStore) accepts. The program's URLs stay as written; the host only picks the service.

    python3 stubs/deskserver/server.py [--port 0] [--state DIR] [--seed seed.json]

prints "deskserver listening on <port> truststore <path> password <password>" once it serves, then two lines per
request: "> method URL" when it comes in, "method URL status" when it is answered; DESKSERVER_LOG=1 adds the connections to stderr. Its store starts from the
seed file and lives in memory; the area modules beside this file (every *.py but this one and store.py) register the
requests they serve with @route.
"""
import argparse
import fcntl
import glob
import importlib
import os
import socket
import ssl
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
import store  # noqa: E402
import activities  # noqa: E402,F401

TRUST_PASSWORD = "deskserver"


class Certificates:
    """A CA made once per state folder, and a certificate per host that it signs on first use. Servers of other test
    JVMs share the folder: its lock file keeps them from writing the same file at once."""

    def __init__(self, folder):
        self.folder = folder
        self.lock = threading.Lock()
        self.contexts = {}
        os.makedirs(folder, exist_ok=True)
        self.ca_key, self.ca_cert, self.key = self.path("ca.key"), self.path("ca.pem"), self.path("host.key")
        self.truststore = self.path("truststore.p12")
        with open(self.path("lock"), "w") as held:
            fcntl.flock(held, fcntl.LOCK_EX)
            if not os.path.exists(self.truststore):
                self.openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650", "-subj", "/CN=deskserver CA",
                             "-addext", "basicConstraints=critical,CA:TRUE", "-addext", "keyUsage=critical,keyCertSign,cRLSign",
                             "-keyout", self.ca_key, "-out", self.ca_cert)
                self.openssl("genrsa", "-out", self.key, "2048")
                subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "deskserver-ca", "-file", self.ca_cert,
                                "-keystore", self.truststore, "-storetype", "PKCS12", "-storepass", TRUST_PASSWORD],
                               check=True, capture_output=True)

    def path(self, name):
        return os.path.join(self.folder, name)

    @staticmethod
    def openssl(*args):
        subprocess.run(["openssl", *args], check=True, capture_output=True)

    def on_sni(self, sock, name, ctx):
        if name:
            sock.context = self.context(name)

    def context(self, host):
        host = (host or "localhost").lower()
        with self.lock:
            if host not in self.contexts:
                name = "".join(c if c.isalnum() or c in ".-" else "_" for c in host)
                cert = self.path("host-" + name + ".pem")
                with open(self.path("lock"), "w") as held:
                    fcntl.flock(held, fcntl.LOCK_EX)
                    if not os.path.exists(cert):
                        csr, ext = self.path(name + ".csr"), self.path(name + ".ext")
                        with open(ext, "w") as f:
                            f.write("subjectAltName=DNS:%s\nextendedKeyUsage=serverAuth\n" % host)
                        self.openssl("req", "-new", "-key", self.key, "-subj", "/CN=" + host, "-out", csr)
                        self.openssl("x509", "-req", "-in", csr, "-CA", self.ca_cert, "-CAkey", self.ca_key,
                                     "-CAcreateserial", "-days", "825", "-extfile", ext, "-out", cert + ".new")
                        os.replace(cert + ".new", cert)
                        os.remove(csr)
                        os.remove(ext)
                ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
                ctx.minimum_version = ssl.TLSVersion.TLSv1_2
                ctx.load_cert_chain(cert, self.key)
                ctx.sni_callback = self.on_sni
                self.contexts[host] = ctx
            return self.contexts[host]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    scheme, default_host = "http", None

    def log_message(self, fmt, *args):
        if os.environ.get("DESKSERVER_LOG"):
            sys.stderr.write("deskserver %s %s\n" % (self.default_host or "", fmt % args))

    def do_CONNECT(self):
        host = self.path.rsplit(":", 1)[0]
        self.send_response(200, "Connection established")
        self.end_headers()
        self.wfile.flush()
        try:
            tls = self.server.certificates.context(host).wrap_socket(self.connection, server_side=True)
        except (ssl.SSLError, OSError) as e:
            self.log_message("TLS with %s failed: %s", host, e)
            self.close_connection = True
            return
        inner = type("TlsHandler", (Handler,), {"scheme": "https", "default_host": host})
        try:
            inner(tls, self.client_address, self.server)
        except (ssl.SSLError, OSError):
            pass
        self.close_connection = True

    def handle_any(self):
        parts = urlsplit(self.path)
        host = parts.hostname or self.headers.get("Host", self.default_host or "").split(":")[0]
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            body = self.read_chunked()
        print("> %s %s://%s%s" % (self.command, self.scheme, host, parts.path), flush=True)
        request = store.Request(self.command, self.scheme, host, parts.path or "/", parts.query, self.headers, body)
        status, headers, payload = store.dispatch(request)
        print("%s %s://%s%s %s" % (self.command, self.scheme, host, parts.path, status), flush=True)
        self.send_response(status)
        for k, v in headers:
            self.send_header(k, v)
        if status == 101:  # a web socket: the handler's request.upgrade speaks over this connection until it closes
            self.end_headers()
            self.wfile.flush()
            request.upgrade(self.rfile, self.wfile)
            self.close_connection = True
            return
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(payload)

    def read_chunked(self):
        data = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                self.rfile.readline()
                return data
            data += self.rfile.read(size)
            self.rfile.readline()

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = do_HEAD = do_OPTIONS = handle_any


class Server(ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--state", default=os.path.join(HERE, "..", "..", "target", "deskserver"))
    parser.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    parser.add_argument("--trust-store-only", action="store_true", help="make the CA and its trust store, then stop")
    parser.add_argument("--exit-with-stdin", action="store_true", help="stop when standard input closes (its starter ended)")
    args = parser.parse_args()
    if args.trust_store_only:
        print(Certificates(os.path.abspath(args.state)).truststore)
        return
    store.load(args.seed)
    for module in sorted(glob.glob(os.path.join(HERE, "*.py"))):
        name = os.path.basename(module)[:-3]
        if name not in ("server", "store"):
            importlib.import_module(name)
    if args.exit_with_stdin:
        threading.Thread(target=lambda: (sys.stdin.read(), os._exit(0)), daemon=True).start()
    server = Server(("127.0.0.1", args.port), Handler)
    server.certificates = Certificates(os.path.abspath(args.state))
    print("deskserver listening on %d truststore %s password %s" % (
        server.server_address[1], server.certificates.truststore, TRUST_PASSWORD), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    socket.setdefaulttimeout(None)
    main()
