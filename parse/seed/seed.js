// Seeds the local parse-server over REST with the master key (accepted from loopback only).
const fs = require('fs');
const path = require('path');
const config = require('../config.json');

const headers = {
  'X-Parse-Application-Id': config.appId,
  'X-Parse-Master-Key': config.masterKey,
  'Content-Type': 'application/json',
};

async function call(method, route, body) {
  const res = await fetch(config.serverURL + route, { method, headers, body });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${route}: ${JSON.stringify(json)}`);
  return json;
}

async function configRow(className, file) {
  const data = fs.readFileSync(path.join(__dirname, file));
  const uploaded = await call('POST', '/files/' + file, data);
  await call('POST', '/classes/' + className,
    JSON.stringify({ nadpps_file: { __type: 'File', name: uploaded.name } }));
}

async function main() {
  await configRow('AdppsConfig', 'ads.json');
  await configRow('AdppsDisabled', 'ads-disabled.json');
  await configRow('PredesConfig', 'predes.json');
  const tags = {};
  for (const tag of ['weather', 'wallpaper', 'games']) {
    tags[tag] = (await call('POST', '/classes/Tags', JSON.stringify({ tag }))).objectId;
  }
  const rows = [
    ['com.example.sky', 5, false, 'weather', true],
    ['com.example.rain', 9, false, 'wallpaper', true],
    ['com.example.racer', 10, false, 'games', true],
    ['com.example.news', 1, true, 'games', true],
    ['com.example.off', 20, true, 'weather', false],
  ];
  for (const [pkg, priority, ignoreTag, tag, activo] of rows) {
    await call('POST', '/classes/predes', JSON.stringify({
      package_app: pkg,
      priority,
      ignoreTag,
      activo,
      html_url: 'http://localhost:1337/promo/' + pkg + '.html',
      packageTags: { __type: 'Pointer', className: 'Tags', objectId: tags[tag] },
    }));
  }
  console.log('seeded');
}

main().catch((e) => { console.error(e.message); process.exit(1); });
