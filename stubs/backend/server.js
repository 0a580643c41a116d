// Stand-in for the app's backend, which can't be had here: a small JSON server on 127.0.0.1 with
// the endpoints the app calls. Data comes from data.json at start and is kept in memory, so
// logins, exchanges and profile edits last until the server stops.
// Usage: node stubs/backend/server.js [port]   (default 8080)
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const db = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const tokens = new Map(); // token -> member
const PAGE_SIZE = 10;

function page(list, query) {
    const n = Math.max(parseInt(query.get('page'), 10) || 1, 1);
    return list.slice((n - 1) * PAGE_SIZE, n * PAGE_SIZE);
}

function user(m) {
    const { name, phone, email, address, point, level, picture, cardnumber } = m;
    return { name, phone, email, address, point, level, picture, cardnumber };
}

function detail(item) {
    item.view += 1;
    return { id: item.id, title: item.title, content: item.content, image: item.image,
        point: item.point, view: item.view, published_at: { date: item.published_at } };
}

function handle(req, body, send) {
    const url = new URL(req.url, 'http://' + req.headers.host);
    const abs = file => 'http://' + req.headers.host + '/img/' + file;
    const q = url.searchParams;
    const parts = url.pathname.split('/').filter(Boolean);
    const byId = (list, id) => list.find(x => String(x.id) === id);
    const member = tokens.get(q.get('token'));

    if (req.method === 'GET' && /^img(-promo|-advert|-member)?$/.test(parts[0]) && parts.length === 2) {
        const file = path.join(__dirname, 'img', path.basename(parts[1]));
        return fs.existsSync(file) ? send(200, fs.readFileSync(file), 'image/png') : send(404, { error: 'not found' });
    }
    if (parts[0] !== 'api') return send(404, { error: 'not found' });
    const route = req.method + ' ' + parts[1] + (parts.length > 2 ? '/:id' : '');
    const id = parts[2];

    switch (route) {
    case 'GET about':
        return send(200, db.about);
    case 'GET propoint':
        return send(200, { data: page(db.promotions, q).map(p => ({ id: p.id, title: p.title, image: abs(p.image), point: p.point })) });
    case 'GET event':
        return send(200, { data: page(db.promotions.filter(p => p.event), q).map(p =>
            ({ id: p.id, title: p.title, image: abs(p.image), published_at: { date: p.published_at } })) });
    case 'GET propointunggul': {
        const p = db.promotions.find(x => x.featured);
        return send(200, { id: p.id, image: p.image });
    }
    case 'GET propoint/:id':
    case 'GET ads/:id': {
        const item = byId(parts[1] === 'ads' ? db.ads : db.promotions, id);
        return item ? send(200, detail(item)) : send(404, { error: 'not found' });
    }
    case 'GET product':
        return send(200, { data: page(db.ads, q).map(a => ({ id: a.id, title: a.title, image: abs(a.image) })) });
    case 'GET shop':
    case 'GET shop/:id': {
        const shop = s => ({ id: s.id, name: s.name, address: s.address, picture: abs(s.picture) });
        if (!id) return send(200, { data: page(db.shops, q).map(shop) });
        const s = byId(db.shops, id);
        return s ? send(200, Object.assign(shop(s), { description: s.description })) : send(404, { error: 'not found' });
    }
    case 'GET story':
    case 'GET story/:id': {
        const story = s => ({ id: s.id, title: s.title, image: abs(s.image) });
        if (!id) return send(200, { data: page(db.stories, q).map(story) });
        const s = byId(db.stories, id);
        return s ? send(200, Object.assign(story(s), { content: s.content })) : send(404, { error: 'not found' });
    }
    case 'POST login': {
        const m = db.members.find(x => x.email === body.email && x.password === body.password);
        if (!m) return send(401, { error: 'email atau password salah' });
        const token = crypto.randomBytes(16).toString('hex');
        tokens.set(token, m);
        return send(200, { result: { token, user: user(m) } });
    }
    }
    if (!member) return send(401, { error: 'token tidak valid' });
    switch (route) {
    case 'POST profile':
        if (!body.name) return send(422, { error: 'nama wajib diisi' });
        for (const key of ['name', 'phone', 'email', 'address']) {
            if (typeof body[key] === 'string') member[key] = body[key];
        }
        return send(200, { result: { user: user(member) } });
    case 'POST exchange': {
        const p = byId(db.promotions, String(body.promotion_id));
        if (!p) return send(404, { error: 'promosi tidak ditemukan' });
        if (member.point < p.point) return send(422, { error: 'point tidak cukup' });
        member.point -= p.point;
        const now = new Date().toISOString().slice(0, 19).replace('T', ' ');
        db.exchanges.push({ id: db.exchanges.length + 1, member: member.email, promotion_id: p.id, point: p.point, created_at: now });
        db.coupons.push({ id: db.coupons.length + 1, member: member.email, promotion_id: p.id,
            code: crypto.randomBytes(4).toString('hex').toUpperCase(), status: 'aktif' });
        return send(200, { result: { user: user(member) } });
    }
    case 'GET exchange':
        return send(200, { data: page(db.exchanges.filter(e => e.member === member.email).reverse(), q).map(e => {
            const p = byId(db.promotions, String(e.promotion_id));
            return { id: e.id, point: e.point, created_at: e.created_at, promotion: { title: p.title, image: abs(p.image) } };
        }) });
    case 'GET coupon':
        return send(200, { event: { data: page(db.coupons.filter(c => c.member === member.email).reverse(), q).map(c => {
            const p = byId(db.promotions, String(c.promotion_id));
            return { id: c.id, code: c.code, status: c.status, event: { title: p.title, image: abs(p.image) } };
        }) } });
    }
    return send(404, { error: 'not found' });
}

http.createServer((req, res) => {
    let raw = '';
    req.on('data', chunk => { raw += chunk; });
    req.on('end', () => {
        const send = (status, data, type) => {
            res.writeHead(status, { 'Content-Type': type || 'application/json' });
            res.end(Buffer.isBuffer(data) ? data : JSON.stringify(data));
        };
        let body = {};
        try {
            body = raw ? JSON.parse(raw) : {};
        } catch (e) {
            return send(400, { error: 'bad json' });
        }
        handle(req, body, send);
    });
}).listen(parseInt(process.argv[2], 10) || 8080, '127.0.0.1', () => console.log('backend ready'));
