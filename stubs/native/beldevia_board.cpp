/*
 * Stand-in for the Beldevia board and its two host libraries: there is no board
 * here. The pom builds this one file twice, as libBeldeViaAPI.so (the u4a API
 * that BeldeviaAPIWrapper binds) and as libmpusbapi.so (Microchip's pipe library
 * that UsbDllAdapter binds). It is not a firmware: it holds one board, vid_04d8&pid_000c,
 * with the modules that the host code opens, and answers from what is sent to it.
 *
 * Settings (environment):
 *   BELDEVIA_TEMP  degrees C that the "temp" module reads (default 20)
 *   BELDEVIA_LOG   a file that each module action is appended to (besides stderr)
 */
#include <cstdarg>
#include <cstdio>
#include <cstdlib>
#include <cstring>
#include <map>
#include <string>

typedef std::string bytes;

static const char *VID_PID = "vid_04d8&pid_000c";
static const char *MODULES[] = {"lback", "temp", "manch", "boot", "motor", "motorISR", "testISR", "testTpx"};
static const int MODULE_COUNT = 8;
static const int MAX_HANDLER = 31; // five bits in the packet header

struct Motor { int vel, steps, position; };

static std::map<int, int> opened;     // handler -> module
static std::map<int, bytes> replies;  // handler -> reply not read yet
static std::map<int, Motor> motors;   // handler -> motor
static bytes flash(0x8000, '\xFF');   // starts erased

static void logAction(const char *fmt, ...) {
	char line[256];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	fprintf(stderr, "[board stand-in] %s\n", line);
	const char *file = getenv("BELDEVIA_LOG");
	if (file && *file) {
		FILE *f = fopen(file, "a");
		if (f) {
			fprintf(f, "%s\n", line);
			fclose(f);
		}
	}
}

static int openModule(const bytes &name) {
	for (int m = 0; m < MODULE_COUNT; m++) {
		if (name != MODULES[m])
			continue;
		for (int h = 1; h <= MAX_HANDLER; h++) {
			if (opened.count(h))
				continue;
			opened[h] = m;
			replies[h].clear();
			motors[h] = Motor();
			logAction("open %s: handler %d", MODULES[m], h);
			return h;
		}
	}
	logAction("open %s: refused", name.c_str());
	return -1;
}

static int closeModule(int h) {
	if (!opened.count(h))
		return 0;
	logAction("close %s: handler %d", MODULES[opened[h]], h);
	opened.erase(h);
	return 1;
}

static unsigned at(const bytes &d, size_t i) {
	return i < d.size() ? (unsigned char) d[i] : 0;
}

// The BootDataPacket commands: cmd, len, address low, high, upper, then data.
static bytes boot(const bytes &d) {
	size_t len = at(d, 1), adr = at(d, 2) | at(d, 3) << 8 | at(d, 4) << 16, n;
	switch (at(d, 0)) {
	case 0x00: // READ_VERSION: len 2, minor, major
		return bytes("\x00\x02\x00\x01", 4);
	case 0x01: // READ_FLASH: the header, then len bytes
		adr = adr < flash.size() ? adr : flash.size();
		return d.substr(0, 5) + flash.substr(adr, len) + bytes(adr + len > flash.size() ? adr + len - flash.size() : 0, '\xFF');
	case 0x02: // WRITE_FLASH
		n = d.size() < 5 ? 0 : d.size() - 5 < len ? d.size() - 5 : len;
		if (adr + n <= flash.size())
			flash.replace(adr, n, d.substr(5, n));
		logAction("boot: write %u bytes at 0x%06X", (unsigned) n, (unsigned) adr);
		return bytes(1, d[0]);
	case 0x03: // ERASE_FLASH: len rows of 64 bytes
		adr = adr < flash.size() ? adr - adr % 64 : flash.size();
		n = adr + len * 64 <= flash.size() ? len * 64 : flash.size() - adr;
		flash.replace(adr, n, bytes(n, '\xFF'));
		logAction("boot: erase %u bytes at 0x%06X", (unsigned) n, (unsigned) adr);
		return bytes(1, d[0]);
	case 0xFF: // RESET: its header comes back
		logAction("boot: reset");
		return d.substr(0, 4);
	}
	return bytes();
}

static bytes command(int h, const bytes &d) {
	if (!opened.count(h) || d.empty())
		return bytes();
	const bytes name = MODULES[opened[h]];
	Motor &motor = motors[h];
	if (name == "lback")
		return d;
	if (name == "boot")
		return boot(d);
	if (name == "temp" && d[0] == 0x34) {
		const char *setting = getenv("BELDEVIA_TEMP");
		int raw = (int) ((setting ? atof(setting) : 20.0) / 0.0625) << 3;
		return bytes("\x34", 1) + (char) (raw & 0xFF) + (char) ((raw >> 8) & 0xFF) + bytes(2, '\0');
	}
	if (name == "manch" && (d[0] == 0x10 || d[0] == 0x11) && d.size() > 1) {
		logAction("manch: byte 0x%02X (command 0x%02X)", (unsigned char) d[d.size() - 1], d[0]);
		return bytes();
	}
	if (name.compare(0, 5, "motor") == 0 && d[0] != 0x00) {
		int dir = d.size() > 1 ? d[1] : 0;
		switch (d[0]) {
		case 0x01:
			motor.vel = at(d, 1) | at(d, 2) << 8;
			logAction("%s: speed %d", name.c_str(), motor.vel);
			return bytes();
		case 0x02:
			motor.steps = at(d, 1) | at(d, 2) << 8;
			logAction("%s: steps %d", name.c_str(), motor.steps);
			return bytes();
		case 0x04: // move: direction, then its own steps
			motor.steps = at(d, 2) | at(d, 3) << 8;
			// fall through
		case 0x03: // rotate: direction, the steps set
			motor.position += dir == 1 ? motor.steps : dir == 2 ? -motor.steps : 0;
			logAction("%s: move %d steps direction %d, position %d", name.c_str(), motor.steps, dir, motor.position);
			return bytes();
		}
	}
	return d[0] == 0x00 ? bytes("\x00\x01\x00\x00", 4) : bytes(); // version 1.0
}

/* ---- Microchip's pipe library ---- */

static std::map<int, int> pipes; // handle -> direction (0 write, 1 read)
static int nextPipe = 1;
static bytes pipeReply;

static bytes admin(const bytes &p) {
	if (p.empty())
		return bytes();
	switch (p[0]) {
	case 0x00: { // open: in endpoint, out endpoint, name
		bytes name = p.size() > 3 ? p.substr(3) : bytes();
		name = name.substr(0, name.find('\0'));
		int h = openModule(name);
		return bytes("\x00", 1) + (char) (h < 0 ? 0xFF : h);
	}
	case 0x01:
		return bytes("\x01", 1) + (char) closeModule(p.size() > 1 ? (unsigned char) p[1] : 0);
	case 0x05:
		return bytes("\x05", 1) + (char) MODULE_COUNT;
	case 0x06: {
		int line = p.size() > 1 ? (unsigned char) p[1] : MODULE_COUNT;
		bytes name = line < MODULE_COUNT ? MODULES[line] : "";
		return bytes("\x06", 1) + name + bytes(8 - name.size(), '\0');
	}
	}
	return bytes();
}

extern "C" int MPUSBGetDLLVersion() {
	return 0x00010000;
}

extern "C" int MPUSBGetDeviceCount(const char *vidPid) {
	return strcmp(vidPid, VID_PID) == 0 ? 1 : 0;
}

extern "C" int MPUSBOpen(int instance, const char *vidPid, const char *endpoint, int direction, int reserved) {
	if (instance != 0 || strcmp(vidPid, VID_PID) != 0 || strncmp(endpoint, "\\MCHP_EP", 8) != 0)
		return -1;
	pipes[nextPipe] = direction;
	return nextPipe++;
}

extern "C" int MPUSBWrite(int handle, const char *data, int len, int *done, int timeout) {
	*done = 0;
	if (!pipes.count(handle) || pipes[handle] != 0 || len < 3)
		return 0;
	int handler = ((unsigned char) data[0]) >> 3;
	bytes payload(data + 3, len - 3);
	bytes reply = handler == 0 ? admin(payload) : command(handler, payload);
	pipeReply = reply.empty() ? reply : bytes(1, (char) (handler << 3)) + (char) (reply.size() + 3) + '\0' + reply;
	*done = len;
	return 1;
}

extern "C" int MPUSBRead(int handle, char *data, int len, int *done, int timeout) {
	*done = 0;
	if (!pipes.count(handle) || pipes[handle] != 1 || pipeReply.empty())
		return 0;
	*done = len < (int) pipeReply.size() ? len : pipeReply.size();
	memcpy(data, pipeReply.data(), *done);
	pipeReply.erase(0, *done);
	return 1;
}

extern "C" int MPUSBClose(int handle) {
	return pipes.erase(handle) ? 1 : 0;
}

/* ---- the Beldevia API ---- */

namespace u4a {

int apiVersion() {
	return 1;
}

int firmwareVersion() {
	return 1;
}

int getU4ABoards(int &boards) {
	boards = 1;
	return 0;
}

int getSerialNumber(int board) {
	return board == 0 ? 1 : -1;
}

int openDevice(int board, char *module, int in, int out) {
	return openModule(module);
}

int sendData(int handler, char *data, int len, int timeout) {
	if (!opened.count(handler))
		return -1;
	replies[handler] = command(handler, bytes(data, len));
	return len;
}

int receiveData(int handler, char *buffer, int len, int timeout) {
	if (!opened.count(handler))
		return -1;
	bytes &reply = replies[handler];
	int n = len < (int) reply.size() ? len : reply.size();
	memcpy(buffer, reply.data(), n);
	reply.erase(0, n);
	return n;
}

int closeDevice(int handler) {
	return closeModule(handler);
}

}
