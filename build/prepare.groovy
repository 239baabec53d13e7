// Build step (generate-sources): puts the AAR libraries' classes on the class path, links the app's and the AARs'
// resources into one table with Debian's aapt (R for each package the code imports it from), copies the sources
// that compile (src/main/java less the two lists, and stubs/) to target/src-main, and writes Robolectric's config.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.DefaultRepositorySystemSession

def base = project.basedir
def target = new File(project.build.directory)
def props = project.properties
def system = session.container.lookup(RepositorySystem)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.dependencyGraphTransformer = null
def repos = project.remoteProjectRepositories
def words = { String s -> (s ?: '').split(/\s+/).findAll { it } }

// ---- AARs and what they bring: highest version of each group:artifact, unless pinned ----
def pins = words(props['aar.pins']).collect { it.split(':') }
def pinned = { g, a -> pins.find { it[0] == g && (it[1] == '*' || it[1] == a) }?.getAt(2) }
def roots = words(props['aars']).collect {
    def p = it.split(':')
    new Dependency(new org.eclipse.aether.artifact.DefaultArtifact(p[0], p[1], 'aar', p[2]), 'compile')
}
def versions = [:]
def walk
walk = { node ->
    def a = node.artifact
    if (a != null) {
        def key = "${a.groupId}:${a.artifactId}"
        def v = pinned(a.groupId, a.artifactId) ?: a.version
        def old = versions[key]
        if (old == null || new org.apache.maven.artifact.versioning.ComparableVersion(v) >
                new org.apache.maven.artifact.versioning.ComparableVersion(old)) versions[key] = v
    }
    node.children.each { walk(it) }
}
def collect = new CollectRequest(roots, null, repos)
collect.managedDependencies = pins.findAll { it[1] != '*' }.collectMany { p ->
    ['aar', 'jar'].collect { new Dependency(new org.eclipse.aether.artifact.DefaultArtifact(p[0], p[1], it, p[2]), null) }
}
walk(system.collectDependencies(repoSession, collect).root)

def field = org.apache.maven.project.MavenProject.getDeclaredField('resolvedArtifacts')
field.accessible = true
Set resolved = field.get(project)
def have = resolved.collect { "${it.groupId}:${it.artifactId}" } as Set
def skip = { String key -> key in have || key.startsWith('org.jetbrains.kotlin:') || key.startsWith('org.jetbrains.kotlinx:') }
def resolve = { g, a, v ->
    for (ext in ['aar', 'jar']) {
        try {
            return system.resolveArtifact(session.repositorySession, new ArtifactRequest(
                    new org.eclipse.aether.artifact.DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
        } catch (Exception ignored) { }
    }
    throw new IllegalStateException("cannot resolve $g:$a:$v")
}

def aarDir = new File(target, 'aar')
def aarRes = []          // res folders of the AARs
def aarPackages = []     // their packages, for R
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
def added = []
def addJar = { g, a, v, scope, classifier, File file ->
    def art = new org.apache.maven.artifact.DefaultArtifact(g, a, v, scope, 'jar', classifier, handler)
    art.file = file
    added << art
}
// Unpacks an AAR once, rewriting the five things in its res/ that Debian's aapt rejects.
def unpack = { g, a, v, scope, File file ->
    def dir = new File(aarDir, "$g-$a-$v")
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir()
        new java.util.zip.ZipFile(file).withCloseable { zip ->
            zip.entries().each { e ->
                def to = new File(dir, e.name)
                if (e.directory) { to.mkdirs(); return }
                to.parentFile.mkdirs()
                to.withOutputStream { it << zip.getInputStream(e) }
            }
        }
        def res = new File(dir, 'res')
        if (res.isDirectory()) {
            res.eachDir { d ->
                def m = d.name =~ /-v(\d+)$/
                if (m.find() && (m.group(1) as int) >= 31) { d.deleteDir(); return }
                d.eachFileMatch(~/.*\.xml/) { f ->
                    def t = f.getText('UTF-8')
                    def o = t
                    if (d.name.startsWith('values')) {
                        t = t.replaceAll(/<id name=("[^"]*")\s*\/>/, '<item type="id" name=$1/>')
                        t = t.replaceAll(/<id name=("[^"]*")\s*>([^<]*)<\/id>/, '<item type="id" name=$1>$2</item>')
                        t = t.replaceAll(/(<attr name="android:[^"]*")\s+format="[^"]*"/, '$1')
                        t = t.replaceAll(/<attr\s+format="[^"]*"(\s+name="android:[^"]*")/, '<attr$1')
                        t = t.replaceAll(/<dimen name=("[^"]*")>([^<]*%)<\/dimen>/, '<item type="dimen" name=$1>$2</item>')
                    } else {
                        t = t.replace('"@id/', '"@+id/')
                    }
                    if (t != o) f.write(t, 'UTF-8')
                }
            }
        }
        new File(dir, '.done').text = ''
    }
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) addJar(g, a, v, scope, null, classes)
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each {
        addJar(g, a, v, scope, 'libs-' + it.name.replace('.jar', ''), it)
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        aarRes << res
        def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        aarPackages << pkg
    }
}
versions.each { key, v ->
    if (skip(key)) return
    def (g, a) = key.split(':')
    def file = resolve(g, a, v)
    if (file.name.endsWith('.aar')) unpack(g, a, v, 'compile', file)
    else addJar(g, a, v, 'compile', null, file)
}
// AARs that Maven resolved by itself (Robolectric's androidx.test) take the same treatment, in their own scope.
resolved.findAll { it.type == 'aar' }.each {
    unpack(it.groupId, it.artifactId, it.version, it.scope, it.file)
    resolved.remove(it)
}
resolved.addAll(added.findAll { a -> !resolved.any { it.groupId == a.groupId && it.artifactId == a.artifactId && it.classifier == a.classifier } })
project.resolvedArtifacts = resolved

// ---- sources that compile ----
def listed = { String name ->
    def f = new File(base, name)
    f.exists() ? f.readLines().collect { it.replaceAll(/#.*/, '').trim() }.findAll { it } : []
}
def out = (listed('files-left-out.txt') + listed('files-kept-out.txt')) as Set
def srcMain = new File(props['src.main'])
srcMain.deleteDir()
// Everything is compiled anew each build: classes of files now left out must not linger.
new File(project.build.outputDirectory).deleteDir()
def copyTree = { File from ->
    if (!from.isDirectory()) return
    from.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = base.toPath().relativize(f.toPath()).toString().replace(File.separator, '/')
        if (rel in out || !(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
        def to = new File(srcMain, from.toPath().relativize(f.toPath()).toString())
        to.parentFile.mkdirs()
        java.nio.file.Files.copy(f.toPath(), to.toPath())
    }
}
copyTree(new File(base, 'src/main/java'))
copyTree(new File(base, 'stubs'))

// ---- resources: one aapt table, R in every package (linked again only when an input changed) ----
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
def assets = new File(base, 'src/main/assets')
def rGen = new File(target, 'r-gen')
def rClasses = new File(target, 'r-classes')
def apk = new File(target, 'resources.ap_')
def stamp = new File(target, 'aapt.stamp')
def inputs = [manifest] + [appRes, assets].findAll { it.exists() }.collectMany { d ->
    def l = []; d.eachFileRecurse(groovy.io.FileType.FILES) { l << it }; l
}
def digest = (inputs.collect { "${it.path}:${it.length()}:${it.lastModified()}" }.sort() +
        aarRes*.path.sort() + [props['r.packages']]).join('\n')
if (!stamp.exists() || stamp.text != digest || !apk.exists()) {
    rGen.deleteDir(); rGen.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
               '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', rGen.path, '-F', apk.path,
               '-S', appRes.path] + aarRes.collectMany { ['-S', it.path] } +
            ['--extra-packages', ((aarPackages + (props['r.packages'].split(':') as List)) as LinkedHashSet).join(':')]
    if (assets.isDirectory()) cmd += ['-A', assets.path]
    def p = cmd.execute()
    def err = new StringBuffer()
    p.consumeProcessErrorStream(err)
    p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")
    // The R classes are compiled here, once for each linking, rather than with the sources each build.
    rClasses.deleteDir(); rClasses.mkdirs()
    def rFiles = []
    rGen.eachFileRecurse(groovy.io.FileType.FILES) { rFiles << it.path }
    def javac = javax.tools.ToolProvider.systemJavaCompiler
    if (javac.run(null, null, null, *(['--release', '17', '-nowarn', '-d', rClasses.path] + rFiles)) != 0)
        throw new IllegalStateException('javac failed on R')
    stamp.text = digest
}
def rArtifact = new org.apache.maven.artifact.DefaultArtifact('com.quavolio.ebook', 'fourth-r', '1.0', 'compile', 'jar', null, handler)
rArtifact.file = rClasses
resolved.add(rArtifact)

// ---- Robolectric: the manifest and the linked resources ----
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\n" +
        "android_custom_package=com.quavolio.ebook.fourth\n"
